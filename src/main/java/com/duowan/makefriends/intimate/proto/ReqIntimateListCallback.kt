/*
 * Parses the intimate-list response and always answers the caller by posting to
 * BackgroundExecutor, never by calling back inline. A zero code with a body delivers the converted
 * users, while a missing body or any other code delivers null.
 */
package com.duowan.makefriends.intimate.proto

import app.core.intimate.data.convert.IntimateConverter
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class ReqIntimateListCallback(private val proto: XhIntimateProto, val callback: (List<UserIntimate>?) -> Unit) : (XhIntimate.XhIntimateProto) -> Unit {
    override fun invoke(it: XhIntimate.XhIntimateProto) {
        // A header without a result counts as -1, so the request falls to the error branch.
        val code = it.header.result?.code ?: -1
        proto.log.info("reqIntimateList result: $code")
        if (code == 0) {
            val unit = it.intimateListRes?.run {
                val users = ArrayList<UserIntimate>()
                intimateInfo.map { users.add(IntimateConverter.convertIntimateInfo(it)) }
                BackgroundExecutor.execute(ReqIntimateListSuccessRunnable(users, this@ReqIntimateListCallback))
                // Returning Unit makes run non-null, so unit is null only when intimateListRes is
                // absent.
                Unit
            }
            // A code-0 answer without its body still answers the caller, through the fallback.
            ReqIntimateListNotNullElse(unit, this).invoke { unit }
        } else {
            BackgroundExecutor.execute(ReqIntimateListErrorRunnable(this))
        }
    }
}
