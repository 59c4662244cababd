/*
 * Restores the last keyword from RoomSearchState into the input box. Each Go tap saves the trimmed
 * keyword, sends it to the server, maps the returned room items to small-room form and rebuilds
 * the results with one row per room. Tapping a row enters that room through the room provider.
 */
package com.duowan.makefriends.main.search

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import app.room.RoomEnterParams
import base.app.core.biz.proto.home.list.RoomItem
import base.app.core.search.RoomSearchState
import com.duowan.makefriends.common.provider.room.IRoomProvider
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunyou.R

/**
 * Room search: the keyword (kept for the next visit) goes to the HomeRoom server's searchRoom
 * ({keyword} → {rooms}); each room found is a row a tap enters.
 */
class RoomSearchActivity : Activity() {
    /**
     * Only the reply's rooms field is read, and it stays null when the reply lacks it.
     */
    private class Found {
        var rooms: List<RoomItem>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_search)
        val input = findViewById<EditText>(R.id.room_search_input)
        val results = findViewById<LinearLayout>(R.id.room_search_results)
        input.setText(RoomSearchState.keyword)
        findViewById<Button>(R.id.room_search_go).setOnClickListener {
            val keyword = input.text.toString().trim()
            // The keyword is saved before the empty check. Clearing the box and tapping Go
            // therefore clears the stored keyword without sending a request.
            RoomSearchState.keyword = keyword
            if (keyword.isEmpty()) return@setOnClickListener
            ProviderRpc.send("HomeRoom", "searchRoom", mapOf("keyword" to keyword)) { reply ->
                val rooms = runCatching { JsonUtil.fromJson(reply, Found::class.java)?.rooms }.getOrNull().orEmpty().map { it.toSmallRoom() }
                runOnUiThread {
                    // Old rows are removed first, so each reply replaces the list rather than
                    // adding to it.
                    results.removeAllViews()
                    rooms.forEach { room ->
                        val row = layoutInflater.inflate(R.layout.item_room_history, results, false) as TextView
                        row.text = room.roomName
                        row.setOnClickListener { v ->
                            ServiceLocator.get(IRoomProvider::class.java).enterRoom(v.context, RoomEnterParams(0, 0, room.ownerPortrait ?: "", roomId = room.roomId))
                        }
                        results.addView(row)
                    }
                }
            }
        }
    }
}
