/*
 * From construction it listens to every message Hydra delivers, keeps only CoupleRoom pushes and
 * routes each one by function name. roomInfo sets the room, fingerKissStart sets the current kiss
 * id, and the other pushes go out as ICPRoomCallback notifies. getLogic and getRoomData return the
 * single FingerKissLogic and the current room, matched by exact class. leaveRoom sends a request
 * and clears the room and kiss only when the reply accepts.
 */
package com.duowan.makefriends.coupleroom

import app.core.base.data.finger.FingerKissEndInfo
import app.core.base.data.finger.FingerMoveInfo
import app.core.base.data.finger.TouchPoint
import app.core.base.data.room.CoupleRoomInfo
import app.core.service.ServiceLocator
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.coupleroom.api.ICoupleRoomCommon
import com.duowan.makefriends.coupleroom.api.ICoupleRoomJoinAndLeave
import com.duowan.makefriends.coupleroom.callback.ICPRoomCallback
import com.duowan.makefriends.coupleroom.logic.FingerKissLogic
import com.duowan.makefriends.provider.ProviderRpc
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The couple room: its data and finger-kiss logic, leaving it over the CoupleRoom server, and the
 * server's pushes (room, finger moves, kiss end, partner left) handed on as ICPRoomCallback notifies.
 */
class CoupleRoomImpl : ICoupleRoomCommon, ICoupleRoomJoinAndLeave {
    private val fingerKiss = FingerKissLogic()
    /**
     * Written by the push and reply handlers and read through getRoomData; volatile makes each
     * write visible to reads on other threads.
     */
    @Volatile
    private var room: CoupleRoomInfo? = null
    @Volatile
    var activityExist = false
        /**
         * Only setRoomActivityExist changes it.
         */
        private set

    init {
        Hydra.hydra().addMessageListener(object : IRPCService.MessageListener {
            override fun onRecv(serviceId: ServiceId?, msg: Message?) = onPush(serviceId, msg)
            // Group and digit-group messages are handled like direct ones; the group is ignored.
            override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) = onPush(serviceId, msg)
            override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) = onPush(serviceId, msg)
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getLogic(type: Class<T>): T? = if (type == FingerKissLogic::class.java) fingerKiss as T else null

    @Suppress("UNCHECKED_CAST")
    override fun <T> getRoomData(type: Class<T>): T? = if (type == CoupleRoomInfo::class.java) room as T? else null

    override fun setRoomActivityExist(exist: Boolean) {
        activityExist = exist
    }

    /** Asks the server to leave; once it accepts (code 0) the room is dropped and the screen told to close. */
    override fun leaveRoom() {
        // With no room, nothing is sent.
        val current = room ?: return
        ProviderRpc.send("CoupleRoom", "leaveRoom", mapOf("roomId" to current.roomId())) { reply ->
            if (runCatching { JSON.parseObject(reply).getIntValue("code") == 0 }.getOrDefault(false)) {
                room = null
                fingerKiss.kissId = null
                ServiceLocator.callback(ICPRoomCallback.LeaveRoomUiNotify::class.java).onUserLeaveRoom(true)
            }
        }
    }

    private fun onPush(serviceId: ServiceId?, msg: Message?) {
        if (serviceId?.serviceName != "CoupleRoom") return
        val body = msg?.body?.data ?: return
        // Bodies that are not a JSON object are dropped without notice.
        val json = runCatching { JSON.parseObject(String(body)) }.getOrNull() ?: return
        when (serviceId.functionName) {
            "roomInfo" -> room = CoupleRoomInfo(json.getLongValue("roomId"), json.getLongValue("sid"), json.getLongValue("ssid"))
            "fingerKissStart" -> fingerKiss.kissId = json.getLong("kissId")
            "fingerMove" -> ServiceLocator.callback(ICPRoomCallback.IFingerMoveNotify::class.java)
                .onFingerMoveNotify(FingerMoveInfo(json.getLongValue("kissId"), points(json)))
            "fingerKissEnd" -> {
                ServiceLocator.callback(ICPRoomCallback.IFingerKissEndNotify::class.java)
                    .onFingerKissEndNotify(FingerKissEndInfo(json.getLongValue("kissId"), json.getIntValue("endType")))
                // Cleared only if the ending kiss is the current one, so a late end for an older
                // kiss keeps the newer id; listeners are told first.
                if (fingerKiss.kissId == json.getLong("kissId")) fingerKiss.kissId = null
            }
            "coupleLeave" -> ServiceLocator.callback(ICPRoomCallback.CoupleUserLeaveUiNotify::class.java).onCoupleLeave()
        }
    }

    private fun points(json: JSONObject): List<TouchPoint> =
        json.getJSONArray("points")?.map { p -> (p as List<*>).let { TouchPoint((it[0] as Number).toFloat(), (it[1] as Number).toFloat()) } }
            ?: emptyList()
}
