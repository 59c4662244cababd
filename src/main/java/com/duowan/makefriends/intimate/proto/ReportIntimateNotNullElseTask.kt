package com.duowan.makefriends.intimate.proto

/** The fallback of ReportIntimateNotNullElseLambda: tells ReportIntimateCallback's caller that no result came. */
class ReportIntimateNotNullElseTask(private val owner: ReportIntimateNotNullElseLambda) : Runnable {
    override fun run() {
        owner.owner.callback(null)
    }
}
