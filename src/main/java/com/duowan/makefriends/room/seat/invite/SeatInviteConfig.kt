package com.duowan.makefriends.room.seat.invite

import app.common.core.feedback.pref.PrefLocator
import com.duowan.makefriends.room.seat.pref.SeatPref

/** Whether the owner still wants seat-invite tips (saved in SeatPref; set at once here). */
object SeatInviteConfig {
    @Volatile
    private var canShowTip: Boolean? = null

    fun canShowTip(): Boolean = canShowTip ?: PrefLocator.get(SeatPref::class.java).isCanShowInviteSeatTip(true)

    fun setCanShowTip(canShow: Boolean) {
        canShowTip = canShow
    }
}
