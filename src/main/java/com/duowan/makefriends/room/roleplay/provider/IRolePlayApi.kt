package com.duowan.makefriends.room.roleplay.provider

import app.core.shared.roleplay.grade.item.RolePlayGradeItem

/** The role-play room's role grades. */
interface IRolePlayApi {
    /** Asks the server for the seats' grades; callback hears them (none when no answer came). */
    fun queryGradeItems(callback: (List<RolePlayGradeItem>) -> Unit)

    /** Asks the server to raise uid's role to level, paying cost diamonds. */
    fun upgradeUser(roomId: Long, uid: Long, level: Int, cost: Long)

    /** Asks the server to lower uid's role to level, paying cost diamonds. */
    fun downgradeUser(roomId: Long, uid: Long, level: Int, cost: Long)
}
