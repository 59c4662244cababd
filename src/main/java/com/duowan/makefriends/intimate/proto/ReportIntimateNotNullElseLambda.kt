package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class ReportIntimateNotNullElseLambda(
    val notNullElse: Any?,
    val owner: ReportIntimateCallback
) : (() -> Any?) -> Any? {
    /**
     * A null notNullElse (a code-0 answer without its body) queues the fallback task and returns
     * Unit; otherwise it() runs.
     */
    override fun invoke(it: () -> Any?): Any? {
        val notNullElse = notNullElse
        return if (notNullElse == null) {
            BackgroundExecutor.execute(ReportIntimateNotNullElseTask(this))
            Unit
        } else {
            it()
        }
    }
}
