package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

/**
 * Runs the fallback when value is null; otherwise posts callback(null, null) to the background
 * executor and returns Unit.
 */
internal class SendIntimateReplyShowRelationNotNullElse(private val value: Any?, private val owner: SendIntimateReplyShowRelationCallback) : (() -> Any?) -> Any? {
    override fun invoke(it: () -> Any?): Any? {
        return if (value==null) {
            it()
        } else {
            BackgroundExecutor.execute({
                owner.callback(null, null)
            })
            Unit
        }
    }
}
