/*
 * Runnable that hands the converted user list to the owner's callback on the executor thread.
 */
package com.duowan.makefriends.intimate.proto

internal class ReqIntimateListSuccessRunnable(private val list: ArrayList<UserIntimate>, private val owner: ReqIntimateListCallback) : Runnable {
    override fun run() {
        owner.callback(list)
    }
}
