package com.duowan.makefriends.main.impl

import app.common.core.framework.util.json.JsonUtil
import app.base.core.main.rooms.data.FollowRoomInfo
import app.base.core.main.rooms.data.FollowRoomItem
import app.core.service.ServiceLocator
import app.room.SmallRoom
import base.app.core.biz.proto.home.list.RoomItem
import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi
import com.duowan.makefriends.common.provider.home.api.IHomeRoomOldListApi
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi
import com.duowan.makefriends.provider.ProviderRpc
import java.util.concurrent.ConcurrentHashMap

/**
 * The home tabs' rooms from the HomeRoom server's getRoomList ({tabId, page} → {rooms, noMore}): a
 * refresh asks for page 0 and replaces the tab's rooms, a load-more asks for the next page and
 * appends; the first tab's refreshed rooms are kept in preferences for the next start. A failed or
 * unreadable reply leaves the tab as it was: a refresh gives back the rooms it had, a load-more
 * gives none. The followed-rooms tab pages the same way through
 * getFollowRoomList ({page} → {rooms, noMore}), its rows given as follows.
 */
class HomeRoomOldListImpl : IHomeRoomOldListApi {
    data class RoomListResult @JvmOverloads constructor(val tabId: Int, val isNoMore: Boolean, val isRefresh: Boolean, val rooms: List<RoomItem>,
                              val follows: List<FollowRoomItem> = emptyList())

    private class Page {
        var rooms: List<RoomItem>? = null
        var noMore = false
    }

    private class FollowPage {
        var rooms: List<FollowRoomInfo>? = null
        var noMore = false
    }

    private val items = ConcurrentHashMap<Int, List<RoomItem>>()
    private val followItems = ConcurrentHashMap<Int, List<FollowRoomItem>>()
    private val lists = ConcurrentHashMap<Int, List<SmallRoom>>()
    private val pages = ConcurrentHashMap<Int, Int>()
    private val complete = ConcurrentHashMap.newKeySet<Int>()

    override fun getRoomTagRoomInfoLists(): Map<Int, List<SmallRoom>> = lists

    override fun isRoomTabListLoadComplete(tabId: Int) = complete.contains(tabId)

    override fun loadRooms(tabId: Int, refresh: Boolean, done: (RoomListResult) -> Unit) {
        val page = if (refresh) 0 else (pages[tabId] ?: 0) + 1
        if (tabId == ServiceLocator.get(IHomeRoomTabApi::class.java).followTab.id) return loadFollows(tabId, page, refresh, done)
        ProviderRpc.send("HomeRoom", "getRoomList", mapOf("tabId" to tabId, "page" to page), { reply ->
            val answer = runCatching { JsonUtil.fromJson(reply, Page::class.java) }.getOrNull()
            val rooms = answer?.rooms?.filter { it.room != null }
            if (rooms == null) {
                failed(tabId, refresh, done)
                return@send
            }
            pages[tabId] = page
            if (answer.noMore) complete.add(tabId) else complete.remove(tabId)
            val small = rooms.map { it.toSmallRoom() }
            lists[tabId] = if (refresh) small else (lists[tabId] ?: emptyList()) + small
            if (refresh && tabId == ServiceLocator.get(IHomeRoomTabApi::class.java).getRoomTabInfos().firstOrNull()?.id) {
                ServiceLocator.get(IRoomPreferenceAPi::class.java).saveOldRoomList(small)
            }
            items[tabId] = if (refresh) rooms else (items[tabId] ?: emptyList()) + rooms
            done(RoomListResult(tabId, answer.noMore, refresh, rooms))
        }, { failed(tabId, refresh, done) })
    }

    private fun loadFollows(tabId: Int, page: Int, refresh: Boolean, done: (RoomListResult) -> Unit) {
        ProviderRpc.send("HomeRoom", "getFollowRoomList", mapOf("page" to page), { reply ->
            val answer = runCatching { JsonUtil.fromJson(reply, FollowPage::class.java) }.getOrNull()
            val rooms = answer?.rooms?.map { FollowRoomItem(it) }
            if (rooms == null) {
                failed(tabId, refresh, done)
                return@send
            }
            pages[tabId] = page
            if (answer.noMore) complete.add(tabId) else complete.remove(tabId)
            followItems[tabId] = if (refresh) rooms else followItems[tabId].orEmpty() + rooms
            done(RoomListResult(tabId, answer.noMore, refresh, emptyList(), rooms))
        }, { failed(tabId, refresh, done) })
    }

    private fun failed(tabId: Int, refresh: Boolean, done: (RoomListResult) -> Unit) =
        done(RoomListResult(tabId, isRoomTabListLoadComplete(tabId), refresh, if (refresh) items[tabId].orEmpty() else emptyList(),
            if (refresh) followItems[tabId].orEmpty() else emptyList()))
}
