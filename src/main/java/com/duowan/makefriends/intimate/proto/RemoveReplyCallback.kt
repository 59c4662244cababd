package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.util.executor.BackgroundExecutor
import app.core.intimate.api.data.entity.model.InteractMsgInfo

class RemoveReplyCallback(
    val proto: XhIntimateProto,
    val callback: (InteractMsgInfo?, InteractMsgInfo?) -> Unit,
    val errorCallback: (String) -> Unit
) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A missing result counts as -1, so only an explicit code 0 is success.
        val resCode = it.header.result?.code ?: -1
        proto.log.info("getRemoveReplyReq result: $resCode")
        if (resCode == 0) {
            // If removeReply is missing, no success task is queued; the fallback below answers (null, null).
            val unit = it.removeReply?.let {
                BackgroundExecutor.execute(RemoveReplySuccessTask(it, this))
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            RemoveReplyNotNullElseLambda(unit, this).invoke { unit }
        } else {
            proto.log.info("getRemoveReplyReq msg: ${it.header.result?.resMsg}")
            // Failures reach errorCallback on the background executor.
            BackgroundExecutor.execute(RemoveReplyErrorTask(this, it))
        }
    }
}
