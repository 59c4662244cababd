package com.duowan.makefriends.main.impl

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import base.app.core.biz.proto.home.list.RoomTab
import com.duowan.makefriends.common.provider.app.IRoomPreferenceAPi
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi
import com.duowan.makefriends.provider.ProviderRpc

/**
 * The home tabs from the HomeRoom server's getRoomTabs ({} → {tabs: [{id, name, type}]}), kept in
 * preferences so the next start shows them before the server answers. Type 1 is the followed-rooms
 * tab, type 2 the same-city tab.
 */
class HomeRoomTabImpl : IHomeRoomTabApi {
    private class Tabs {
        var tabs: List<RoomTab>? = null
    }

    @Volatile
    private var tabs: List<RoomTab>? = null

    override fun getRoomTabInfos(): List<RoomTab> =
        tabs ?: (ServiceLocator.get(IRoomPreferenceAPi::class.java).getOldCacheTabList() ?: emptyList()).also { tabs = it }

    override fun getRoomTab(tabId: Int) = getRoomTabInfos().firstOrNull { it.id == tabId }

    override fun getSameCityTab() = getRoomTabInfos().firstOrNull { it.type == TYPE_SAME_CITY } ?: RoomTab(-1)

    override val followTab get() = getRoomTabInfos().firstOrNull { it.type == TYPE_FOLLOW } ?: RoomTab(-1)

    override fun loadRoomTabs(done: (List<RoomTab>) -> Unit) {
        ProviderRpc.send("HomeRoom", "getRoomTabs", emptyMap<String, Any>(), { reply ->
            val list = runCatching { JsonUtil.fromJson(reply, Tabs::class.java)?.tabs }.getOrNull()
            if (list != null) {
                tabs = list
                ServiceLocator.get(IRoomPreferenceAPi::class.java).saveOldRoomTabList(list)
            }
            done(getRoomTabInfos())
        }, { done(getRoomTabInfos()) })
    }

    companion object {
        const val TYPE_FOLLOW = 1
        const val TYPE_SAME_CITY = 2
    }
}
