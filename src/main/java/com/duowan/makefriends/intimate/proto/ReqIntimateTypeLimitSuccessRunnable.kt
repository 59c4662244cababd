/*
 * Runnable that delivers the converted type-limit list to the owner's callback on the executor
 * thread.
 */
package com.duowan.makefriends.intimate.proto

internal class ReqIntimateTypeLimitSuccessRunnable(private val list: ArrayList<TypeLimit>, private val owner: ReqIntimateTypeLimitCallback) : Runnable {
    override fun run() {
        owner.callback(list)
    }
}
