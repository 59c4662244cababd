package com.duowan.makefriends.common.provider.app

import android.content.Context
import com.duowan.makefriends.common.provider.app.data.ImPageFrom

/** App-wide state and navigation. */
interface IAppProvider {
    /** True while no screen of the app is in the foreground. */
    fun isBackground(): Boolean

    /** Signs the current account out. */
    fun logout()

    /** Reports that the user came in through the given entrance. */
    fun entranceRequest(entrance: String)

    /** Opens the IM chat with uid, telling it which page it was opened from. */
    fun navigateMsgChat(context: Context, uid: Long, from: ImPageFrom)
}
