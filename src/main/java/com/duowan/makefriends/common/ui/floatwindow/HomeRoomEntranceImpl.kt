/*
 * Positions persist in one private preferences file, opened on first use. The keys are the
 * entrance name plus .left or .top, and a name that was never saved reads as -1 for both.
 */
package com.duowan.makefriends.common.ui.floatwindow

import android.content.Context
import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.home.api.IHomeRoomEntranceApi

/** IHomeRoomEntranceApi on a preferences file: each entrance's left and top under its name. */
class HomeRoomEntranceImpl : IHomeRoomEntranceApi {
    private val prefs by lazy { AppContextHolder.getContext().getSharedPreferences("home_room_entrance", Context.MODE_PRIVATE) }

    override fun getLeft(name: String): Int = prefs.getInt("$name.left", -1)

    override fun getTop(name: String): Int = prefs.getInt("$name.top", -1)

    /**
     * index is not part of the key; apply writes in the background.
     */
    override fun setEntranceViewData(view: IEntranceBase, index: Int, left: Int, top: Int) {
        prefs.edit().putInt("${view.name}.left", left).putInt("${view.name}.top", top).apply()
    }
}
