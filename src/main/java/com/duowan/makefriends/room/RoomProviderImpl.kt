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
        RoomChatActivity.start(context, params.sid, params.ssid)
    }

    override fun enterRoom(context: Context?, sid: Long, ssid: Long, portrait: String, enterSource: Int, otherType: Int) {
        enterRoom(context, RoomEnterParams(sid, ssid, portrait, enterSource = enterSource, otherType = otherType))
    }

    override fun isRoomOwnerOrManager() = ServiceLocator.get(ISmallRoomLogic::class.java).isRoomOwner() ||
        ServiceLocator.get(IRoomRoleApi::class.java).isRoomManager()
}
