/*
 * Runs on the background executor for a code-0 report that carries reportRes, passing its
 * converted form to callback.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.core.intimate.data.convert.IntimateConverter

class ReportIntimateSuccessTask(
    val res: XhIntimate.IntimateIMReportRes,
    val owner: ReportIntimateCallback
) : Runnable {
    override fun run() {
        owner.callback(
            IntimateConverter.toReportInfo(res)
        )
    }
}
