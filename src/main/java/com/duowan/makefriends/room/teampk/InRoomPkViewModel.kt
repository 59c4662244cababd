/*
 * Holds the room's team PK state as LiveData for the room screen. On joining a channel it asks
 * InRoomPk queryPkInfo for that sid and posts the answer. A single RPC listener, added when the
 * class is first initialized, routes every InRoomPk push to the model that last ran onCreate. That
 * model parses the body by function name into the matching LiveData. A model gets pushes only
 * while it is current, and onCleared gives up the slot.
 */
package com.duowan.makefriends.room.teampk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.common.protocol.nano.XhInRoomPk
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.sdkp.channel.ChannelApiCallback
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The room's team PK: its info as the InRoomPk server answers it once the room's channel is joined,
 * and the server's pushes (startPk, pkMode, scoreChange, userSeatChange, pkInfo), kept for the room
 * screen that made this model.
 */
class InRoomPkViewModel : BaseViewModel(), ChannelApiCallback.JoinChannelSuccess {
    /** True while the room screen shows a running PK. */
    var isInRoomPkMode = false
    /**
     * Set only with postValue, since replies and pushes may arrive off the main thread.
     */
    private val startPk = MutableLiveData<XhInRoomPk.StartPk>()
    private val pkMode = MutableLiveData<Int>()
    private val scoreChange = MutableLiveData<XhInRoomPk.ScoreChange>()
    private val userSeatChange = MutableLiveData<XhInRoomPk.UserSeatChange>()
    private val pkInfo = MutableLiveData<XhInRoomPk.PkInfo>()

    override fun onCreate() {
        // A newer model replaces an older one here, and the older one stops getting pushes while
        // it still lives.
        current = this
    }

    override fun onJoinChannelSuccess(context: Long, subSid: Long, sid: Long, ssid: Long) {
        // The reply feeds the same pkInfo as the pkInfo push, so observers can't tell the two
        // apart. A reply that doesn't parse is dropped.
        ProviderRpc.send(SERVER, "queryPkInfo", mapOf("sid" to sid)) { reply ->
            JsonUtil.fromJson(reply, XhInRoomPk.PkInfo::class.java)?.let { pkInfo.postValue(it) }
        }
    }

    override fun onCleared() {
        // Clears the slot only when no newer model has taken it, so a newer screen keeps its
        // pushes.
        if (current === this) current = null
        super.onCleared()
    }

    fun startPkLiveData(): LiveData<XhInRoomPk.StartPk> = startPk

    fun pkModeLiveData(): LiveData<Int> = pkMode

    fun scoreChangeLiveData(): LiveData<XhInRoomPk.ScoreChange> = scoreChange

    fun userSeatChangeLiveData(): LiveData<XhInRoomPk.UserSeatChange> = userSeatChange

    fun pkInfoLiveData(): LiveData<XhInRoomPk.PkInfo> = pkInfo

    private fun onPush(function: String, json: String) {
        // Unknown function names and bodies that don't parse are ignored. pkMode's body is a bare
        // JSON number, so "2" posts 2.
        when (function) {
            "startPk" -> JsonUtil.fromJson(json, XhInRoomPk.StartPk::class.java)?.let { startPk.postValue(it) }
            "pkMode" -> JsonUtil.fromJson(json, Int::class.java)?.let { pkMode.postValue(it) }
            "scoreChange" -> JsonUtil.fromJson(json, XhInRoomPk.ScoreChange::class.java)?.let { scoreChange.postValue(it) }
            "userSeatChange" -> JsonUtil.fromJson(json, XhInRoomPk.UserSeatChange::class.java)?.let { userSeatChange.postValue(it) }
            "pkInfo" -> JsonUtil.fromJson(json, XhInRoomPk.PkInfo::class.java)?.let { pkInfo.postValue(it) }
        }
    }

    private companion object {
        const val SERVER = "InRoomPk"

        /** The model of the open room screen, which the server's pushes go to. */
        @Volatile
        var current: InRoomPkViewModel? = null

        init {
            Hydra.hydra().addMessageListener(object : IRPCService.MessageListener {
                // All three receive forms are handled alike, and the group is ignored.
                override fun onRecv(serviceId: ServiceId, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: String, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: DigitGroup, msg: Message) = onPush(serviceId, String(msg.body.data))
            })
        }

        fun onPush(serviceId: ServiceId, json: String) {
            // With no current model the push is lost, because nothing queues it.
            if (serviceId.serviceName == SERVER) current?.onPush(serviceId.functionName, json)
        }
    }
}
