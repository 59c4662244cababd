package com.duowan.makefriends.room.pref

/** The room's saved settings (through PrefLocator). */
interface XhRoomPref {
    /** The start price of the last auction started. */
    fun setAuctionPrice(price: Long)

    fun getAuctionPrice(default: Long): Long
}
