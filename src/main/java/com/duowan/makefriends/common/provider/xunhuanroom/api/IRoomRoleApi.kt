package com.duowan.makefriends.common.provider.xunhuanroom.api

/** The roles of the current room (managers, VIPs, naming users) and their limits. */
interface IRoomRoleApi {
    /** Asks the Room server for the current room's roles; the answer is announced by role change. */
    fun sendQueryRoomRole()

    fun getMaxManagerCount(): Int

    fun getMaxVipCount(): Int

    fun getMaxNamingCount(): Int

    /** The users holding the role, in the server's order. */
    fun getRoleUids(role: Int): List<Long>

    /** Asks the Room server to take the role from uid. */
    fun removeRole(role: Int, uid: Long)

    /** Asks the Room server to give the role to uid. */
    fun addRole(role: Int, uid: Long)

    /** True when the signed-in user manages the current room. */
    fun isRoomManager(): Boolean

    companion object {
        const val ROLE_MANAGER = 1
        const val ROLE_VIP = 2
        const val ROLE_NAMING = 3
    }
}
