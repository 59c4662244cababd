/*
 * Pushes each new chat board list into the room's adapter, then posts a scroll to the last item on
 * the chat view's message queue.
 */
package com.duowan.makefriends.room

import androidx.lifecycle.Observer
import base.app.core.room.data.board.item.RoomBoardItem

class ChatListObserver(val roomVoiceView: RoomVoiceView) : Observer<List<RoomBoardItem>?> {
    override fun onChanged(roomBoardItems: List<RoomBoardItem>?) {
        // A null list skips the submit but still schedules the scroll.
        roomBoardItems?.let {
            roomVoiceView.mRoomMainBoardAdapter?.submitListWithCallback(it)
        }
        roomVoiceView.mChatRV?.let {
            it.post(ObserverScrollRunnable(it, this))
        }
    }
}
