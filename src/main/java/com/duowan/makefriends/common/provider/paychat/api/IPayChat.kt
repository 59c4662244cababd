package com.duowan.makefriends.common.provider.paychat.api

/** Paid chat. */
interface IPayChat {
    fun reqGetImConfigReq()

    /** Whether the IM configuration the server last answered puts the signed-in user on robot pay chat. */
    val robotPayChat: Boolean
}
