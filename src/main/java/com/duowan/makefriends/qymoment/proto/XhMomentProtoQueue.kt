package com.duowan.makefriends.qymoment.proto

import com.alibaba.fastjson.JSON
import com.duowan.makefriends.common.protocol.nano.XhMoment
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

    /** Asks for the user's moment notices of one type; callback gets them when the reply has code 0. */
    fun getMomentMessageReq(type: Int, callback: (List<XhMoment.MomentMessage>) -> Unit) {
        ProviderRpc.send("XhMoment", "getMomentMessage", mapOf("type" to type)) { reply ->
            runCatching { JSON.parseObject(reply) }.getOrNull()?.takeIf { it.getIntValue("code") == 0 }?.let {
                callback(it.getJSONArray("messages")?.toJavaList(XhMoment.MomentMessage::class.java).orEmpty())
            }
        }
    }
}
