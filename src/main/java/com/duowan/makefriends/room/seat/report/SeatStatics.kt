package com.duowan.makefriends.room.seat.report

import com.duowan.makefriends.home.statis.HomeStatis

/** Seat statistics: each report call is logged as an event named after the method. */
class SeatStatics private constructor() {
    interface SeatReport {
        fun reportInviteSeatShow(uid: Long)

        fun reportInviteSeatClick(uid: Long)
    }

    private val report = HomeStatis.reportOf(SeatReport::class.java)

    fun seatReport(): SeatReport = report

    companion object {
        private val INSTANCE = SeatStatics()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
