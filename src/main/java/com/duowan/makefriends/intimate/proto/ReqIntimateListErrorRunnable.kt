/*
 * Runnable that reports a failed list request by passing null to callback.
 */
package com.duowan.makefriends.intimate.proto

internal class ReqIntimateListErrorRunnable(private val owner: ReqIntimateListCallback) : Runnable {
    override fun run() {
        owner.callback(null)
    }
}
