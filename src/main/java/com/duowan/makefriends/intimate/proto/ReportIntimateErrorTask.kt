/*
 * Answers callback with null when the report result code is non-zero.
 */
package com.duowan.makefriends.intimate.proto

class ReportIntimateErrorTask(
    val owner: ReportIntimateCallback
) : Runnable {
    override fun run() {
        owner.callback(null)
    }
}
