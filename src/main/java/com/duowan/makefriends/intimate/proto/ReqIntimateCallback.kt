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
            // If infoRes is missing, nothing is queued and the callback is not called.
            val unit = it.infoRes?.let {
                BackgroundExecutor.execute(ReqIntimateSuccessTask(it, this))
            }
            // the fallback lambda is only built, never invoked
            ReqIntimateNotNullElseLambda(unit, this)
        } else {
            // Non-zero codes deliver null, with no message.
            BackgroundExecutor.execute(ReqIntimateErrorTask(this))
        }
    }
}
