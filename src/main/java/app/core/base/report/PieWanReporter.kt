package app.core.base.report

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.statis.IStatis

/** Statistics of the play-with tab. */
object PieWanReporter {
    /** A play-with page was shown in full: its tab, the position and where it was opened from. */
    @JvmStatic
    fun report(tabId: Int, position: Int, from: Int) {
        ServiceLocator.get(IStatis::class.java).reportStatisticContent(
            "piewan_all_show", mapOf("tab_id" to tabId.toString(), "position" to position.toString(), "from" to from.toString()))
    }
}
