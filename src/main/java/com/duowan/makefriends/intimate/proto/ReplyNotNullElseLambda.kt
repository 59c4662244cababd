package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class ReplyNotNullElseLambda(
    val notNullElse: Any?,
    val owner: GetIntimateReplyReqCallback
) : (() -> Any?) -> Any? {
    /**
     * A null notNullElse (a code-0 answer without its body) queues the fallback task and returns
     * Unit; otherwise it() runs.
     */
    override fun invoke(it: () -> Any?): Any? {
        val notNullElse = notNullElse
        return if (notNullElse == null) {
            BackgroundExecutor.execute(ReplyNotNullElseTask(this))
            Unit
        } else {
            it()
        }
    }
}
