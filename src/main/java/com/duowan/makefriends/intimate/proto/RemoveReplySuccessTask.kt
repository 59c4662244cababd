/*
 * Queued for a code-0 remove answer that carries removeReply; converts its sender and receiver
 * messages and hands both to callback.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import app.core.intimate.data.convert.IntimateConverter

class RemoveReplySuccessTask(
    val res: XhIntimate.IntimateRemoveReplyRes,
    val owner: RemoveReplyCallback
) : Runnable {
    override fun run() {
        // An absent message reaches callback as null; the call is still made.
        owner.callback(
            res.senderMsg?.let {
                IntimateConverter.toInteractMsgInfo(it)
            },
            res.receiverMsg?.let {
                IntimateConverter.toInteractMsgInfo(it)
            }
        )
    }
}
