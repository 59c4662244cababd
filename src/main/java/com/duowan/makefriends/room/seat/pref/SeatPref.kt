package com.duowan.makefriends.room.seat.pref

/** Saved seat settings (through PrefLocator). */
interface SeatPref {
    fun putCanShowInviteSeatTip(canShow: Boolean)

    fun isCanShowInviteSeatTip(defaultValue: Boolean): Boolean
}
