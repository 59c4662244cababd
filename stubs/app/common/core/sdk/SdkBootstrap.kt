// Stand-in for the native SDK bootstrap that runs once the user grants privacy; no native SDK here.
package app.common.core.sdk

import base.log.Logger

object SdkBootstrap {
    @Volatile
    var initialized = false
        private set

    @JvmStatic
    fun init() {
        initialized = true
        Logger.info("SdkBootstrap", "init")
    }
}
