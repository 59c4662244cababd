// Stand-in for the update SDK's statistics reporter: reports through the stats SDK.
package appupdate.sdk.core.stat

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

object StatisReporter {
    const val durationKey = "duration"
    const val ruleIdKey = "ruleid"
    const val verKey = "ver"
    const val upgradeTypeKey = "upgradetype"
    const val resultKey = "result"
    const val networkKey = "network"
    const val errorKey = "error"

    fun report(content: StatisContent) = HiidoSDK.instance().reportStatisticContent("appupdate", content)
}
