/*
 * Scrolls the chat to its last adapter position. The layout manager is passed only if it is a
 * LinearLayoutManager; otherwise null is passed. The adapter must be non-null when this runs.
 */
package com.duowan.makefriends.room

import androidx.recyclerview.widget.LinearLayoutManager
import com.duowan.makefriends.common.ui.widget.RoomChatRecyclerView

class ScrollChatToLastRunnable(
    private val chatView: RoomChatRecyclerView,
    private val roomVoiceView: RoomVoiceView
) : Runnable {
    override fun run() {
        roomVoiceView.scrollChatTo(
            roomVoiceView.mRoomMainBoardAdapter!!.getItemCount() - 1,
            chatView.getLayoutManager() as? LinearLayoutManager
        )
    }
}
