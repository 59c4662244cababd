package com.duowan.makefriends.common.provider.home.api

import app.room.SmallRoom
import com.duowan.makefriends.main.impl.HomeRoomOldListImpl

/** The rooms of each home tab, page by page from the server. */
interface IHomeRoomOldListApi {
    /** The rooms loaded so far, by tab id. */
    fun getRoomTagRoomInfoLists(): Map<Int, List<SmallRoom>>

    /** True once the server said the tab has no more pages. */
    fun isRoomTabListLoadComplete(tabId: Int): Boolean

    /** Loads the tab's first page (refresh) or its next one; done gets the result. */
    fun loadRooms(tabId: Int, refresh: Boolean, done: (HomeRoomOldListImpl.RoomListResult) -> Unit)
}
