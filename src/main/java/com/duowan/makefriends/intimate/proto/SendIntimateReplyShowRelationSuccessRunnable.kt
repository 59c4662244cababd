/*
 * Converts the reply response's two optional messages and hands both to callback on the executor
 * thread.
 */
package com.duowan.makefriends.intimate.proto

import app.core.intimate.data.convert.IntimateConverter
import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class SendIntimateReplyShowRelationSuccessRunnable(private val res: XhIntimate.IntimateReplyShowRelationRes, private val owner: SendIntimateReplyShowRelationCallback) : Runnable {
    override fun run() {
        // interactMsg and relationMsg are converted independently, so either argument can be null
        // while the other is set.
        owner.callback(res.interactMsg?.run {
            IntimateConverter.toInteractMsgInfo(this)
        }, res.relationMsg?.run {
            IntimateConverter.toInteractMsgInfo(this)
        })
    }
}
