package com.duowan.makefriends.intimate.proto

/** The fallback of ReqIntimateNotNullElseLambda: tells ReqIntimateCallback's caller that no result came. */
class ReqIntimateNotNullElseTask(private val owner: ReqIntimateNotNullElseLambda) : Runnable {
    override fun run() {
        owner.owner.callback(null)
    }
}
