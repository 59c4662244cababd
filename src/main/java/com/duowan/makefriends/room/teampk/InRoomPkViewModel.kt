package com.duowan.makefriends.room.teampk

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.protocol.nano.XhInRoomPk
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.provider.ProviderRpc
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * The room's team PK: its info as the InRoomPk server answers it on creation, and the server's
 * pushes (startPk, pkMode, scoreChange, userSeatChange, pkInfo), kept for the room screen.
 */
class InRoomPkViewModel : BaseViewModel() {
    /** True while the room screen shows a running PK. */
    var isInRoomPkMode = false

    override fun onCreate() {
        ProviderRpc.send(SERVER, "queryPkInfo", mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid)) { reply ->
            JsonUtil.fromJson(reply, XhInRoomPk.PkInfo::class.java)?.let { pkInfo.postValue(it) }
        }
    }

    fun startPkLiveData(): LiveData<XhInRoomPk.StartPk> = startPk

    fun pkModeLiveData(): LiveData<Int> = pkMode

    fun scoreChangeLiveData(): LiveData<XhInRoomPk.ScoreChange> = scoreChange

    fun userSeatChangeLiveData(): LiveData<XhInRoomPk.UserSeatChange> = userSeatChange

    fun pkInfoLiveData(): LiveData<XhInRoomPk.PkInfo> = pkInfo

    private companion object {
        const val SERVER = "InRoomPk"
        val startPk = MutableLiveData<XhInRoomPk.StartPk>()
        val pkMode = MutableLiveData<Int>()
        val scoreChange = MutableLiveData<XhInRoomPk.ScoreChange>()
        val userSeatChange = MutableLiveData<XhInRoomPk.UserSeatChange>()
        val pkInfo = MutableLiveData<XhInRoomPk.PkInfo>()

        init {
            Hydra.hydra().addMessageListener(object : IRPCService.MessageListener {
                override fun onRecv(serviceId: ServiceId, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: String, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: DigitGroup, msg: Message) = onPush(serviceId, String(msg.body.data))
            })
        }

        fun onPush(serviceId: ServiceId, json: String) {
            if (serviceId.serviceName != SERVER) return
            when (serviceId.functionName) {
                "startPk" -> JsonUtil.fromJson(json, XhInRoomPk.StartPk::class.java)?.let { startPk.postValue(it) }
                "pkMode" -> JsonUtil.fromJson(json, Int::class.java)?.let { pkMode.postValue(it) }
                "scoreChange" -> JsonUtil.fromJson(json, XhInRoomPk.ScoreChange::class.java)?.let { scoreChange.postValue(it) }
                "userSeatChange" -> JsonUtil.fromJson(json, XhInRoomPk.UserSeatChange::class.java)?.let { userSeatChange.postValue(it) }
                "pkInfo" -> JsonUtil.fromJson(json, XhInRoomPk.PkInfo::class.java)?.let { pkInfo.postValue(it) }
            }
        }
    }
}
