package com.duowan.makefriends.common.provider.todayfate

import androidx.fragment.app.FragmentActivity

/** Today's fate matching. */
interface ITodayFatePlay {
    /** Asks for the location first when the app may not use it, else opens today's matches. */
    fun showLocationOrTodayFate(activity: FragmentActivity)
}
