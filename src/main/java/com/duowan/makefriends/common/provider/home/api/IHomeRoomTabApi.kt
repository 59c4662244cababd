package com.duowan.makefriends.common.provider.home.api

import base.app.core.biz.proto.home.list.RoomTab

/** The home room-list tabs, as the server last listed them (the cached list until it answers). */
interface IHomeRoomTabApi {
    fun getRoomTabInfos(): List<RoomTab>

    /** The tab with this id, or null when there is none. */
    fun getRoomTab(tabId: Int): RoomTab?

    /** The same-city tab; a tab of id -1 when the list has none. */
    fun getSameCityTab(): RoomTab

    /** The followed-rooms tab; a tab of id -1 when the list has none. */
    val followTab: RoomTab

    /** Asks the server for the tabs; done gets the new list, or the old one on failure. */
    fun loadRoomTabs(done: (List<RoomTab>) -> Unit)
}
