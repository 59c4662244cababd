package com.duowan.makefriends.common.provider.gift.data

/** The user's own props (gift bag): how many of each gift id. */
data class MyPropsInfo(val result: Int, val countByGiftId: Map<Long, Int>)
