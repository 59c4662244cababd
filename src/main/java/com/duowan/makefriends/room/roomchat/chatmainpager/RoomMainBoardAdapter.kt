/*
 * Shows a snapshot of board items in a RecyclerView and picks each row's holder by the item's
 * type. GIFT and EMOJI items get their own holders, and any other type gets a text row.
 */
package com.duowan.makefriends.room.roomchat.chatmainpager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.app.core.room.data.board.item.RoomBoardItem

/** The chat board's rows: text, gift and emoji, each by its holder. */
class RoomMainBoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<RoomBoardItem> = emptyList()

    fun submitListWithCallback(list: List<RoomBoardItem>) {
        // Copies the list, so changes the caller makes later don't reach the rows until the next
        // call. Every submit redraws the whole list.
        items = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        RoomBoardItem.GIFT -> RoomChatGiftHolder.create(parent)
        RoomBoardItem.EMOJI -> RoomChatEmojiHolder.create(parent)
        else -> RoomChatHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The gift branch must stay before the emoji branch: RoomChatGiftHolder.ViewHolder extends
        // RoomChatEmojiHolder.ViewHolder, so the emoji check also matches gift holders.
        when (holder) {
            is RoomChatGiftHolder.ViewHolder -> RoomChatGiftHolder.bind(holder, items[position])
            is RoomChatEmojiHolder.ViewHolder -> RoomChatEmojiHolder.bind(holder, items[position])
            is RoomChatHolder.ViewHolder -> RoomChatHolder.bind(holder, items[position])
        }
    }
}
