package com.duowan.makefriends.intimate.proto

import app.util.executor.BackgroundExecutor

/**
 * Runs the fallback when value is null; otherwise posts callback(null) to the background executor
 * and returns Unit.
 */
internal class ReqIntimateListNotNullElse(private val value: Any?, private val owner: ReqIntimateListCallback) : (() -> Any?) -> Any? {
    override fun invoke(it: () -> Any?): Any? {
        return if (value==null) {
            it()
        } else {
            BackgroundExecutor.execute({
                owner.callback(null)
            })
            Unit
        }
    }
}
