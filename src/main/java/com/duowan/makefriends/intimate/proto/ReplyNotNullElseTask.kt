package com.duowan.makefriends.intimate.proto

/** The fallback of ReplyNotNullElseLambda: tells GetIntimateReplyReqCallback's caller that no result came. */
class ReplyNotNullElseTask(private val owner: ReplyNotNullElseLambda) : Runnable {
    override fun run() {
        owner.owner.errorCallback("")
    }
}
