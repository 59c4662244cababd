package com.duowan.makefriends.intimate.proto

/** The fallback of RemoveReplyNotNullElseLambda: tells RemoveReplyCallback's caller that no result came. */
class RemoveReplyNotNullElseTask(private val owner: RemoveReplyNotNullElseLambda) : Runnable {
    override fun run() {
        owner.owner.callback(null, null)
    }
}
