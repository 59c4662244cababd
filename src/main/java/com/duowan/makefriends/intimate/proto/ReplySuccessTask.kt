/*
 * Queued for a code-0 answer that carries replyRes; converts it to reply info and optional sender
 * and receiver messages, then passes them with extra to callback.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.core.intimate.data.convert.IntimateConverter

class ReplySuccessTask(
    val res: XhIntimate.IntimateReplyRes,
    val owner: GetIntimateReplyReqCallback
) : Runnable {
    override fun run() {
        owner.callback(
            IntimateConverter.toReplyInfo(res),
            res.senderMsg?.let {
                IntimateConverter.toInteractMsgInfo(it)
            },
            res.receiverMsg?.let {
                IntimateConverter.toInteractMsgInfo(it)
            },
            res.extra

        )
    }
}
