/*
 * Storage for cached room lists, an older room and tab list, and the room-tab order; each save has
 * a matching getter, and each getter's result may be null.
 */
package com.duowan.makefriends.common.provider.app

import app.room.SmallRoom
import base.app.core.biz.proto.home.list.RoomTab
import com.duowan.makefriends.common.provider.room.data.RoomTabVisitData
import java.util.LinkedList

/** Cached room lists and the user's room-tab order, kept in preferences. */
interface IRoomPreferenceAPi {
    fun onCreate()
    fun saveRoomList(smallRooms: List<SmallRoom>)
    fun getCacheRoomList(): List<SmallRoom>?
    fun saveOldRoomList(smallRooms: List<SmallRoom>)
    fun getOldCacheRoomList(): List<SmallRoom>?
    fun saveOldRoomTabList(smallTabs: List<RoomTab>)
    fun getOldCacheTabList(): List<RoomTab>?
    fun clearOldCacheTabList()
    fun saveRoomTabSort(tabVisitDataSort: List<RoomTabVisitData>)
    /**
     * Unlike the other getters, this one returns the saved order as a LinkedList.
     */
    fun getCacheRoomTabSort(): LinkedList<RoomTabVisitData>?
    fun clearRoomTabSort()
}
