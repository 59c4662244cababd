package com.duowan.makefriends.common.provider.navigator

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** Opens the app's screens. */
interface INavigatorApi {
    /** The local music picker, to add a song from the device. */
    fun toLocalMusicAdd(context: Context)

    /** Opens the page where the user grants the app its permissions. */
    fun toQuicklyPermission(activity: FragmentActivity)

    /** Where the next recharge was started from, for the recharge page's report. */
    fun setRechargeSource(source: Int)
}
