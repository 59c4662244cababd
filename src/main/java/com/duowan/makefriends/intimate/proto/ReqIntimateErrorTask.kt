/*
 * Answers callback with null when the info request returns a non-zero code.
 */
package com.duowan.makefriends.intimate.proto

class ReqIntimateErrorTask(
    val owner: ReqIntimateCallback
) : Runnable {
    override fun run() {
        owner.callback(null)
    }
}
