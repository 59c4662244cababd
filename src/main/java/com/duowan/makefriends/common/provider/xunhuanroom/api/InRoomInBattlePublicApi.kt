package com.duowan.makefriends.common.provider.xunhuanroom.api

import android.app.Activity

/** The in-room battle (team PK) screens. */
interface InRoomInBattlePublicApi {
    /** Shows the PK rules. */
    fun showInRoomPkRules(activity: Activity)

    /** Opens the start of a new PK; path says from where (InRoomBattleStaticsPath). */
    fun showRoomInBattleStartFrag(activity: Activity, path: Int)
}
