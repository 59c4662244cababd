package com.duowan.makefriends.common.provider.gift.giftpanel

/** A gift as the gift panel shows it; price in diamonds. */
data class GiftData(val giftId: Long, val name: String, val price: Long)
