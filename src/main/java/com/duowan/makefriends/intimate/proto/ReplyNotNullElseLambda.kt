package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class ReplyNotNullElseLambda(
    val notNullElse: Any?,
    val owner: GetIntimateReplyReqCallback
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
            BackgroundExecutor.execute(ReplyNotNullElseTask(this))
            Unit
        }
    }
}
