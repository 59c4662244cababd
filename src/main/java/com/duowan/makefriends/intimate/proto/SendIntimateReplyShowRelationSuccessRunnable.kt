package com.duowan.makefriends.intimate.proto

import app.base.service.data.intimate.IntimateConverter
import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class SendIntimateReplyShowRelationSuccessRunnable(private val res: XhIntimate.IntimateReplyShowRelationRes, private val owner: SendIntimateReplyShowRelationCallback) : Runnable {
    override fun run() {
        // Each message converts on its own, so a missing interactMsg or relationMsg makes only
        // that argument null. Conversion runs on the background executor.
        owner.callback(res.interactMsg?.run {
            IntimateConverter.convertInteractMsg(this)
        }, res.relationMsg?.run {
            IntimateConverter.convertInteractMsg(this)
        })
    }
}
