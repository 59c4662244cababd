/*
 * Posted by ChatListObserver to scroll the chat to its last item, reading the adapter through the
 * observer's RoomVoiceView.
 */
package com.duowan.makefriends.room

import androidx.recyclerview.widget.LinearLayoutManager
import com.duowan.makefriends.common.ui.widget.RoomChatRecyclerView

class ObserverScrollRunnable(
    private val chatView: RoomChatRecyclerView,
    private val observer: ChatListObserver
) : Runnable {
    override fun run() {
        // The last index is the item count minus one, so 10 items gives 9. The adapter must be set
        // by then.
        val itemCount = observer.roomVoiceView.mRoomMainBoardAdapter!!.getItemCount() - 1
        observer.roomVoiceView.scrollChatTo(itemCount, chatView.getLayoutManager() as? LinearLayoutManager)
    }
}
