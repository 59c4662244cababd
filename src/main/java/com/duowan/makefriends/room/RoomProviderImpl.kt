package com.duowan.makefriends.room

import android.content.Context
import app.core.service.ServiceLocator
import app.room.RoomEnterParams
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic

/** IRoomProvider: entering a room opens the room screen on its channel ids. */
class RoomProviderImpl : IRoomProvider {
    override fun enterRoom(context: Context?, params: RoomEnterParams) {
        context ?: return
        // The home lists name a room by its id alone, which is its channel's sid.
        RoomChatActivity.start(context, if (params.sid != 0L) params.sid else params.roomId, params.ssid)
    }

    override fun enterRoom(context: Context?, sid: Long, ssid: Long, portrait: String, enterSource: Int, otherType: Int) {
        enterRoom(context, RoomEnterParams(sid, ssid, portrait, enterSource = enterSource, otherType = otherType))
    }

    /** The Room server's getMyRoom ({} → {sid, ssid}; sid 0 when the user has no room yet). */
    override fun enterMyRoom(activity: android.app.Activity?, enterSource: Int, otherType: Int) {
        activity ?: return
        com.duowan.makefriends.provider.ProviderRpc.send("Room", "getMyRoom", emptyMap<String, Any>()) { reply ->
            val room = runCatching { com.alibaba.fastjson.JSON.parseObject(reply) }.getOrNull()
            val sid = room?.getLongValue("sid") ?: 0L
            activity.runOnUiThread {
                if (sid != 0L) {
                    enterRoom(activity, RoomEnterParams(sid, room?.getLongValue("ssid") ?: 0L, "", enterSource = enterSource, otherType = otherType))
                } else {
                    com.duowan.makefriends.util.Navigator.toCreateRoom(activity, 0)
                }
            }
        }
    }

    override fun getCurrentSeatNum() = ServiceLocator.get(ISmallRoomLogic::class.java).getCurRoomInfo()?.seatList()?.size ?: 0

    override fun isRoomOwnerOrManager() = ServiceLocator.get(ISmallRoomLogic::class.java).isRoomOwner() ||
        ServiceLocator.get(IRoomRoleApi::class.java).isRoomManager()
}
