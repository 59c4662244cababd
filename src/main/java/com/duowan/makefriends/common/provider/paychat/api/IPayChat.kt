package com.duowan.makefriends.common.provider.paychat.api

/** Paid chat. */
interface IPayChat {
    fun reqGetImConfigReq()
}
