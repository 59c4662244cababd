package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.util.executor.BackgroundExecutor
import app.core.intimate.api.data.entity.model.IntimateInfo

class ReqIntimateCallback(
    val proto: XhIntimateProto,
    val callback: (IntimateInfo?) -> Unit
) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A missing result counts as -1, so only an explicit code 0 is success.
        val resCode = it.header.result?.code ?: -1
        proto.log.info("reqIntimateInfo result: $resCode")
        if (resCode == 0) {
            // If infoRes is missing, no success task is queued; the fallback below answers null.
            val unit = it.infoRes?.let {
                BackgroundExecutor.execute(ReqIntimateSuccessTask(it, this))
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            ReqIntimateNotNullElseLambda(unit, this).invoke { unit }
        } else {
            // Non-zero codes deliver null, with no message.
            BackgroundExecutor.execute(ReqIntimateErrorTask(this))
        }
    }
}
