/*
 * Keeps one process-wide list of side-chat messages and shows it in the given RecyclerView. A
 * single RPC message listener is added when the class is first initialized. It parses each
 * Room/godRichMsg push as GodRichData and appends it, on the main thread, to the shared LiveData.
 * Every board built later empties that list, then redraws from it on each change while its
 * activity's lifecycle allows.
 */
package com.duowan.makefriends.room.roomchat.chatsidepager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.core.framework.util.json.JsonUtil
import app.core.module.room.chat.side.GodRichData
import app.util.executor.BackgroundExecutor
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

    init {
        list.layoutManager = LinearLayoutManagerWrapper(activity)
        list.adapter = adapter
        rows.value = emptyList() // a new room's board starts without the last room's messages
        // The adapter gets its own copy of each list.
        rows.observe(activity, Observer { adapter.submitList(ArrayList(it)) })
    }

    private companion object {
        /**
         * Shared by every board. It is set in init and in onPush's posted block, and both need the
         * main thread.
         */
        val rows = MutableLiveData<List<Any>>()

        init {
            Hydra.hydra().addMessageListener(object : IRPCService.MessageListener {
                // The three receive forms (plain, string group and digit group) are handled alike,
                // and the group is ignored.
                override fun onRecv(serviceId: ServiceId, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: String, msg: Message) = onPush(serviceId, String(msg.body.data))

                override fun onRecv(serviceId: ServiceId, group: DigitGroup, msg: Message) = onPush(serviceId, String(msg.body.data))
            })
        }

        fun onPush(serviceId: ServiceId, json: String) {
            if (serviceId.serviceName == "Room" && serviceId.functionName == "godRichMsg") {
                // Pushes for other services or functions, and bodies that don't parse, are
                // dropped. Appending builds a new list, so lists already handed out stay
                // unchanged.
                JsonUtil.fromJson(json, GodRichData::class.java)?.let { BackgroundExecutor.getMainHandler().post { rows.value = rows.value.orEmpty() + it } }
            }
        }
    }
}
