/*
 * Inflates the dialog, asks the server for the history, and, once the reply arrives, fills the
 * list with one text row per room. Each row enters its room and then closes the dialog.
 */
package com.duowan.makefriends.main.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import app.room.RoomEnterParams
import base.app.core.biz.proto.home.list.RoomItem
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunyou.R
import androidx.fragment.app.DialogFragment

/**
 * The rooms the user visited lately, as the HomeRoom server's getRoomHistory lists them
 * ({} → {rooms}); a tap enters the room.
 */
class HistoryDialog : DialogFragment() {
    private class History {
        var rooms: List<RoomItem>? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_room_history, container, false)
        val list = view.findViewById<LinearLayout>(R.id.history_list)
        // Parsing sits inside runCatching, so an unreadable reply, a null result or a missing
        // rooms field all give an empty list, and the list is simply cleared.
        ProviderRpc.send("HomeRoom", "getRoomHistory", emptyMap<String, Any>()) { reply ->
            val rooms = runCatching { JsonUtil.fromJson(reply, History::class.java)?.rooms }.getOrNull().orEmpty().map { it.toSmallRoom() }
            // Going through post puts the view changes on the list's UI thread, whatever thread
            // the reply comes back on.
            list.post {
                // Cleared first, so the list holds only this reply's rooms.
                list.removeAllViews()
                rooms.forEach { room ->
                    val row = inflater.inflate(R.layout.item_room_history, list, false) as TextView
                    row.text = room.roomName
                    row.setOnClickListener {
                        // The room is found by roomId; the two zero ids and the owner portrait (""
                        // when null) fill the rest of the parameters.
                        ServiceLocator.get(IRoomProvider::class.java).enterRoom(it.context, RoomEnterParams(0, 0, room.ownerPortrait ?: "", roomId = room.roomId))
                        dismiss()
                    }
                    list.addView(row)
                }
            }
        }
        return view
    }
}
