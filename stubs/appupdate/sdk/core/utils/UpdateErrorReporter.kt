// Stand-in for the update SDK's error reporter: reports the code through the stats SDK.
package appupdate.sdk.core.utils

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

object UpdateErrorReporter {
    fun reportError(code: Int) {
        val content = StatisContent()
        content.put("code", code.toString())
        HiidoSDK.instance().reportStatisticContent("appupdate_error", content)
    }
}
