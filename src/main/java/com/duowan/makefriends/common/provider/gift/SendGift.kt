package com.duowan.makefriends.common.provider.gift

/** Told when something was not paid for: the diamond balance is too low. */
interface SendGift {
    fun onNoEnoughBalance()
}
