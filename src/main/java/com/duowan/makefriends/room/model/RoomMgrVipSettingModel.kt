package com.duowan.makefriends.room.model

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi

/** How many users hold each role of the current room. */
object RoomMgrVipSettingModel {
    private fun count(role: Int) = ServiceLocator.get(IRoomRoleApi::class.java).getRoleUids(role).size

    /** The managers and the owner, who manages too. */
    @JvmStatic
    fun getManagerAndOwnerCount() = count(IRoomRoleApi.ROLE_MANAGER) + 1

    @JvmStatic
    fun getVipCount() = count(IRoomRoleApi.ROLE_VIP)

    @JvmStatic
    fun getNamingCount() = count(IRoomRoleApi.ROLE_NAMING)
}
