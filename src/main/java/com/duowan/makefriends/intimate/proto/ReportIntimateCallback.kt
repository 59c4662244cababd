package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.util.executor.BackgroundExecutor
import app.core.intimate.api.data.entity.model.ReportInfo

class ReportIntimateCallback(
    val proto: XhIntimateProto,
    val callback: (ReportInfo?) -> Unit
) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A missing result counts as -1, so only an explicit code 0 is success.
        val resCode = it.header.result?.code ?: -1
        proto.log.info("reportIntimateIM result: $resCode")
        if (resCode == 0) {
            // If reportRes is missing, no success task is queued; the fallback below answers null.
            val unit = it.reportRes?.let {
                proto.log.info("reportIntimateIM reachMax: ${it.reachMax}, currentTimes: ${it.currentTimes}, timestamp: ${it.timestamp}, createBottle: ${it.createBottle}")
                BackgroundExecutor.execute(ReportIntimateSuccessTask(it, this))
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            ReportIntimateNotNullElseLambda(unit, this).invoke { unit }
        } else {
            // Non-zero codes deliver null through the same callback, without the server message.
            BackgroundExecutor.execute(ReportIntimateErrorTask(this))
        }
    }
}
