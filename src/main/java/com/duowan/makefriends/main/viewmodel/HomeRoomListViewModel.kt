package com.duowan.makefriends.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import base.app.core.biz.proto.home.list.RoomItem
import base.app.core.biz.proto.home.list.RoomTab
import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi
import com.duowan.makefriends.common.provider.home.api.IHomeRoomOldListApi
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.main.impl.HomeRoomOldListImpl

/**
 * The home rooms page's data: its tabs, each tab's room results, and whether the first tab came
 * back empty (then the page offers the youth-mode switch).
 */
class HomeRoomListViewModel : BaseViewModel() {
    /** Room results as they come, one per load. */
    class RoomsLiveData : MutableLiveData<HomeRoomOldListImpl.RoomListResult>() {
        fun load(result: HomeRoomOldListImpl.RoomListResult) = postValue(result)
    }

    val roomTabsLiveData = MutableLiveData<List<RoomTab>>()
    val roomsLiveData = RoomsLiveData()
    val emptyLiveData = MutableLiveData<Boolean>()

    private val tabApi = ServiceLocator.get(IHomeRoomTabApi::class.java)

    override fun onCreate() {
    }

    /** The tabs known now (cached from the last run), and the first tab's rooms as the last run kept them. */
    fun loadTabs() {
        val tabs = tabApi.getRoomTabInfos()
        roomTabsLiveData.postValue(tabs)
        val cached = ServiceLocator.get(IRoomPreferenceAPi::class.java).getOldCacheRoomList()
        if (tabs.isNotEmpty() && !cached.isNullOrEmpty()) {
            roomsLiveData.load(HomeRoomOldListImpl.RoomListResult(tabs[0].id, false, true, cached.map { RoomItem.of(it) }))
        }
    }

    /** Asks the server for the tabs again. */
    fun refresh() {
        tabApi.loadRoomTabs { roomTabsLiveData.postValue(it) }
    }

    fun loadRooms(tabId: Int, isUserRefresh: Boolean) {
        ServiceLocator.get(IHomeRoomOldListApi::class.java).loadRooms(tabId, isUserRefresh) { result ->
            roomsLiveData.load(result)
            val first = tabApi.getRoomTabInfos().firstOrNull()?.id ?: 0
            if (result.isRefresh && tabId == first) {
                emptyLiveData.postValue(result.rooms.isEmpty() && result.follows.isEmpty())
            }
        }
    }
}
