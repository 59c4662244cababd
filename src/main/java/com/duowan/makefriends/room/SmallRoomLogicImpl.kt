package com.duowan.makefriends.room

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import app.room.RoomInfo2
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.common.provider.xunhuanroom.callback.CallbackLifeCycle
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IPersonInfoNotify
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback
import com.duowan.makefriends.provider.ProviderRpc
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The current room's info as the Room server last answered it, the answers about who sits where
 * in it (a user counts as in the room when seated or the owner), and its pushes of users coming
 * and going, passed on to IRoomLogicCallback.RoomUserNotification.
 */
class SmallRoomLogicImpl : ISmallRoomLogic, IPersonInfoNotify {
    @Volatile
    private var roomInfo: RoomInfo2? = null
    @Volatile
    private var roomSid = 0L

    init {
        ServiceLocator.register(this)
        Hydra.hydra().addMessageListener(Pushes)
    }

    /** One listener per transport: the Room server's pushes of users entering ({uid, nickname, ...}) and leaving ({uid}). */
    private object Pushes : IRPCService.MessageListener {
        override fun onRecv(serviceId: ServiceId, msg: Message) = onPush(serviceId, String(msg.body.data))

        override fun onRecv(serviceId: ServiceId, group: String, msg: Message) = onPush(serviceId, String(msg.body.data))

        override fun onRecv(serviceId: ServiceId, group: DigitGroup, msg: Message) = onPush(serviceId, String(msg.body.data))

        private fun onPush(serviceId: ServiceId, json: String) {
            if (serviceId.serviceName != "Room") return
            val user = JsonUtil.fromJson(json, UserInfo::class.java) ?: return
            val notify = ServiceLocator.callback(IRoomLogicCallback.RoomUserNotification::class.java)
            when (serviceId.functionName) {
                "userEnter" -> notify.onUserEnterRoom(user)
                "userLeave" -> notify.onUserLeaveRoom(user.uid)
            }
        }
    }


    override fun getCurRoomInfo(): RoomInfo2? = roomInfo

    override fun queryRoomInfo(sid: Long) {
        if (sid != roomSid) roomInfo = null // another room's info no longer holds
        roomSid = sid
        ProviderRpc.send("Room", "getRoomInfo", mapOf("sid" to sid)) { reply ->
            if (sid != roomSid) return@send // a reply for a room no longer current
            JsonUtil.fromJson(reply, RoomInfo2::class.java)?.let {
                roomInfo = it
                ServiceLocator.callback(IRoomLogicCallback.RoomInfoNotification::class.java).onRoomInfo(it)
            }
        }
    }

    override fun getCurRoomOwnerUid(): Long = roomInfo?.ownerInfo?.uid ?: 0L

    override fun isRoomOwner(): Boolean =
        roomInfo != null && getCurRoomOwnerUid() == ServiceLocator.get(ILogin::class.java).myUid

    private fun seatOf(uid: Long) = roomInfo?.seatList()?.firstOrNull { it.seatUid() == uid }

    override fun isInRoom(uid: Long, callback: CallbackLifeCycle<(Boolean, Int?) -> Unit>) {
        val seat = seatOf(uid)
        callback.get()?.invoke(seat != null || uid == getCurRoomOwnerUid(), seat?.seatIndex())
    }

    override fun isInSeat(uid: Long, callback: CallbackLifeCycle<(Boolean, Int) -> Unit>) {
        val seat = seatOf(uid)
        callback.get()?.invoke(seat != null, seat?.seatIndex() ?: -1)
    }
}
