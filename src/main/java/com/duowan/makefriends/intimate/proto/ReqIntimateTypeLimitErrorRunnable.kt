/*
 * Runnable that signals a failed type-limit request by passing null to callback.
 */
package com.duowan.makefriends.intimate.proto

internal class ReqIntimateTypeLimitErrorRunnable(private val owner: ReqIntimateTypeLimitCallback) : Runnable {
    override fun run() {
        owner.callback(null)
    }
}
