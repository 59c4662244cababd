package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

class ReqIntimateNotNullElseLambda(
    val notNullElse: Any?,
    val owner: ReqIntimateCallback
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
            BackgroundExecutor.execute(ReqIntimateNotNullElseTask(this))
            Unit
        }
    }
}
