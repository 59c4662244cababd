/*
 * Parses the intimate type-limit response and answers the caller only through BackgroundExecutor.
 * A zero code with a body converts each entry with IntimateConverter.convertTypeLimit and posts
 * the list. A zero code without a body, or any other code, posts null instead.
 */
package com.duowan.makefriends.intimate.proto

import app.core.intimate.data.convert.IntimateConverter
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class ReqIntimateTypeLimitCallback(private val proto: XhIntimateProto, val callback: (List<TypeLimit>?) -> Unit) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // An absent result maps to -1, which takes the error path below.
        val code = it.header.result?.code ?: -1
        proto.log.info("reqIntimateTypeLimit result: $code")
        if (code == 0) {
            val unit = it.intimateTypeLimitRes?.run {
                val list = ArrayList<TypeLimit>()
                intimateTypeLimit.toMutableList().map { list.add(IntimateConverter.convertTypeLimit(it)) }
                BackgroundExecutor.execute(ReqIntimateTypeLimitSuccessRunnable(list, this@ReqIntimateTypeLimitCallback))
                // Returning Unit keeps unit non-null, so the fallback fires only when
                // intimateTypeLimitRes is missing.
                Unit
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            ReqIntimateTypeLimitNotNullElse(unit, this).invoke { unit }
        } else {
            BackgroundExecutor.execute(ReqIntimateTypeLimitErrorRunnable(this))
        }
    }
}
