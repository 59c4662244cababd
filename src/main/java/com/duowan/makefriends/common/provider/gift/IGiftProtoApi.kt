package com.duowan.makefriends.common.provider.gift

/** The user's gift currency. */
interface IGiftProtoApi {
    /** The diamond balance as the payment service last answered it (0 until it has). */
    val diamondAmount: Long
}
