package com.duowan.makefriends.qymoment.proto

import com.alibaba.fastjson.JSON
import com.duowan.makefriends.provider.ProviderRpc

/** Requests to the moment server; a reply with code 0 means done. */
class XhMomentProtoQueue private constructor() {
    companion object {
        private val INSTANCE = XhMomentProtoQueue()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /** Deletes comment commentId (a reply when parentCommentId is its comment); callback gets whether it was done. */
    fun delCommentReq(commentId: Long, parentCommentId: Long, callback: (Boolean) -> Unit) {
        val args = mapOf("commentId" to commentId, "parentCommentId" to parentCommentId)
        ProviderRpc.send("XhMoment", "delComment", args, { reply ->
            callback(runCatching { JSON.parseObject(reply).getIntValue("code") == 0 }.getOrDefault(false))
        }, { callback(false) })
    }
}
