// Stand-in for the native SDK bootstrap that runs once the user grants privacy; no native SDK here.
package app.common.core.sdk

import base.log.Logger

object SdkBootstrap {
    @JvmStatic
    fun init() {
        Logger.info("SdkBootstrap", "init")
    }
}
