package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class RemoveReplyNotNullElseLambda(
    val notNullElse: Any?,
    val owner: RemoveReplyCallback
) : (() -> Any?) -> Any? {
    /**
     * A null notNullElse runs the fallback inline; otherwise a background task is queued and Unit
     * returned.
     */
    override fun invoke(it: () -> Any?): Any? {
        val notNullElse = notNullElse
        return if (notNullElse == null) {
            it()
        } else {
            BackgroundExecutor.execute(RemoveReplyNotNullElseTask(this))
            Unit
        }
    }
}
