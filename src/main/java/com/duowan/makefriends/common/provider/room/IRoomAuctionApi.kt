package com.duowan.makefriends.common.provider.room

/** The room auction. */
interface IRoomAuctionApi {
    /** The auction durations offered, in seconds (empty until the server has answered). */
    fun getTimeSets(): List<Long>

    /** Asks the server to start an auction of duration seconds at price; callback hears success. */
    fun startAuction(duration: Long, price: Long, callback: (Boolean) -> Unit)
}
