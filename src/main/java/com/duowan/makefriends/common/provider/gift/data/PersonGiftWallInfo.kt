package com.duowan.makefriends.common.provider.gift.data

/** A user's gift wall: the ids of the gifts received; success false when the query failed. */
data class PersonGiftWallInfo(val success: Boolean, val code: Int, val onlyWallType: Boolean, val propIds: List<Long>)
