package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class ReqIntimateNotNullElseLambda(
    val notNullElse: Any?,
    val owner: ReqIntimateCallback
) : (() -> Any?) -> Any? {
    /**
     * A null notNullElse (a code-0 answer without its body) queues the fallback task and returns
     * Unit; otherwise it() runs.
     */
    override fun invoke(it: () -> Any?): Any? {
        val notNullElse = notNullElse
        return if (notNullElse == null) {
            BackgroundExecutor.execute(ReqIntimateNotNullElseTask(this))
            Unit
        } else {
            it()
        }
    }
}
