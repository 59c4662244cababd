/*
 * Exposes three role lists (manager, VIP and naming) as LiveData, built from IRoomRoleApi's
 * current answer. loadData fills them, and each role-change notification rebuilds all three.
 */
package com.duowan.makefriends.room.roomrole

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback
import com.duowan.makefriends.framework.viewmodel.BaseViewModel

/** The room roles screen's lists: the holders of each role, refreshed whenever the roles change. */
class RoomManagerViewModel : BaseViewModel(), IRoomLogicCallback.SmallRoomRoleChangedNotification {
    /** One holder of a role. */
    data class ManagerItem(val uid: Long, val role: Int)

    private val managers = MutableLiveData<List<ManagerItem>>()
    private val vips = MutableLiveData<List<ManagerItem>>()
    private val namings = MutableLiveData<List<ManagerItem>>()

    override fun onCreate() {
    }

    fun getManagerLiveData(): LiveData<List<ManagerItem>> = managers

    fun getVipLiveData(): LiveData<List<ManagerItem>> = vips

    fun getNamingLiveData(): LiveData<List<ManagerItem>> = namings

    /** Fills the three lists from the roles known now. */
    fun loadData() {
        // postValue lets this run off the main thread, as it does from the role notification. A
        // role with no holders gives an empty list. For example, manager uids [5, 7] give
        // [ManagerItem(5, ROLE_MANAGER), ManagerItem(7, ROLE_MANAGER)].
        val api = ServiceLocator.get(IRoomRoleApi::class.java)
        managers.postValue(api.getRoleUids(IRoomRoleApi.ROLE_MANAGER).map { ManagerItem(it, IRoomRoleApi.ROLE_MANAGER) })
        vips.postValue(api.getRoleUids(IRoomRoleApi.ROLE_VIP).map { ManagerItem(it, IRoomRoleApi.ROLE_VIP) })
        namings.postValue(api.getRoleUids(IRoomRoleApi.ROLE_NAMING).map { ManagerItem(it, IRoomRoleApi.ROLE_NAMING) })
    }

    override fun onSmallRoomRoleChangedNotification() = loadData()
}
