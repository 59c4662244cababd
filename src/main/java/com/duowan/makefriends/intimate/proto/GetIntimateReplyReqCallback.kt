package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.util.executor.BackgroundExecutor
import app.core.intimate.api.data.entity.model.IntimateReplyInfo
import app.core.intimate.api.data.entity.model.InteractMsgInfo

class GetIntimateReplyReqCallback(
    val proto: XhIntimateProto,
    val callback: (IntimateReplyInfo, InteractMsgInfo?, InteractMsgInfo?, Any?) -> Unit,
    val errorCallback: (String) -> Unit
) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A missing result counts as -1, so only an explicit code 0 is treated as success.
        val resCode = it.header.result?.code ?: -1
        proto.log.info("getIntimateReplyReq result: ${it.replyRes}")
        if (resCode == 0) {
            // If replyRes is missing, unit is null and no success task is queued; the fallback
            // below answers errorCallback("").
            val unit = it.replyRes?.let {
                BackgroundExecutor.execute(ReplySuccessTask(it, this))
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            ReplyNotNullElseLambda(unit, this).invoke { unit }
        } else {
            proto.log.info("getIntimateReplyReq msg: ${it.header.result?.resMsg}")
            // Failures go to errorCallback on the background executor, not the calling thread.
            BackgroundExecutor.execute(ReplyErrorTask(this, it))
        }
    }
}
