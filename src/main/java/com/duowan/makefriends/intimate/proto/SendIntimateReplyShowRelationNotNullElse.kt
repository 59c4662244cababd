package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

/**
 * The fallback for a code-0 answer without its body: when value is null, posts callback(null, null) to the
 * background executor and returns Unit; otherwise runs it().
 */
internal class SendIntimateReplyShowRelationNotNullElse(private val value: Any?, private val owner: SendIntimateReplyShowRelationCallback) : (() -> Any?) -> Any? {
    override fun invoke(it: () -> Any?): Any? {
        return if (value==null) {
            BackgroundExecutor.execute({
                owner.callback(null, null)
            })
            Unit
        } else {
            it()
        }
    }
}
