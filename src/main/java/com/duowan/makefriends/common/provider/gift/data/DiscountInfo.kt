package com.duowan.makefriends.common.provider.gift.data

/** A recharge offer: pay money (cents) to get amount of the currency. */
data class DiscountInfo(val id: Int, val money: Long, val amount: Long)
