package com.duowan.makefriends.common.provider.gift

import androidx.lifecycle.LiveData

/** The user's gift currency. */
interface IGiftProtoApi {
    /** The diamond balance as the payment service last answered it (0 until it has). */
    val diamondAmount: Long

    /** The diamond balance each time the payment service answers it. */
    val diamondAmountLiveData: LiveData<Long>

    /** Asks the payment service for the diamond balance; it arrives in diamondAmount(LiveData). */
    fun queryDiamondBalance()

    /** Asks the payment service for the gifts of a pay channel; they arrive in IGiftData. */
    fun queryGiftsByChannel(channel: Int)
}
