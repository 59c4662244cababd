/*
 * Handles the reply-show-relation response through two callbacks, both posted to
 * BackgroundExecutor. A zero code with a body passes the raw response to a runnable that converts
 * its messages. A zero code without a body gives callback(null, null), not errorCallback. Any
 * other code logs the server message and routes it to errorCallback.
 */
package com.duowan.makefriends.intimate.proto

import app.core.intimate.api.data.entity.model.InteractMsgInfo
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class SendIntimateReplyShowRelationCallback(private val proto: XhIntimateProto,
                                                     val callback: (InteractMsgInfo?, InteractMsgInfo?) -> Unit, val errorCallback: (String) -> Unit) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A missing result becomes -1 and is treated as a failure.
        val code = it.header.result?.code ?: -1
        proto.log.info("sendIntimateReplyShowRelationReq result: $code")
        if (code == 0) {
            val unit = it.intimateReplyShowRelationRes?.run {
                BackgroundExecutor.execute(SendIntimateReplyShowRelationSuccessRunnable(this, this@SendIntimateReplyShowRelationCallback))
                Unit
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            SendIntimateReplyShowRelationNotNullElse(unit, this).invoke { unit }
        } else {
            proto.log.info("sendIntimateReplyShowRelationReq msg: ${(it.header.result?.resMsg)}")
            // The whole response is passed so the runnable can read resMsg when it runs.
            BackgroundExecutor.execute(SendIntimateReplyShowRelationErrorRunnable(this, it))
        }
    }
}
