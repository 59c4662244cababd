package com.duowan.makefriends.room.roomchat.chatsidepager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.core.framework.util.json.JsonUtil
import app.core.module.room.chat.side.GodRichData
import com.duowan.makefriends.vl.VLActivity
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId
import net.fennerel.lib.MultipleViewTypeAdapter
import net.fennerel.lib.extension.LinearLayoutManagerWrapper

/** The room's side chat: the god/rich messages the Room server pushes (godRichMsg), in arrival order. */
class SideChatBoard(activity: VLActivity, list: RecyclerView) {
    private val adapter = MultipleViewTypeAdapter.Builder().setActivity(activity).addBinder(SideRoomChatGodRichHolder()).build()
    private val items = ArrayList<Any>()

    init {
        list.layoutManager = LinearLayoutManagerWrapper(activity)
        list.adapter = adapter
        latest.value = null // a new room's board starts without the last room's message
        latest.observe(activity, Observer { data ->
            items.add(data ?: return@Observer)
            adapter.submitList(ArrayList(items))
        })
    }

    private companion object {
        val latest = MutableLiveData<GodRichData>()

        init {
            Hydra.hydra().addMessageListener(object : IRPCService.MessageListener {
                override fun onRecv(serviceId: ServiceId, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: String, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: DigitGroup, msg: Message) = onPush(serviceId, String(msg.body.data))
            })
        }

        fun onPush(serviceId: ServiceId, json: String) {
            if (serviceId.serviceName == "Room" && serviceId.functionName == "godRichMsg") {
                JsonUtil.fromJson(json, GodRichData::class.java)?.let { latest.postValue(it) }
            }
        }
    }
}
