package com.duowan.makefriends.room.roomchat.chatmainpager

import android.view.ViewGroup
import android.widget.LinearLayout
import base.app.core.room.data.board.item.RoomBoardItem

/** A gift row of the chat board: "nick" and the gift's image, as an emoji row. */
object RoomChatGiftHolder {
    fun create(parent: ViewGroup) = ViewHolder(LinearLayout(parent.context))

    fun bind(holder: ViewHolder, item: RoomBoardItem) = RoomChatEmojiHolder.bind(holder, item)

    class ViewHolder(row: LinearLayout) : RoomChatEmojiHolder.ViewHolder(row) {
        val giftImage get() = emojiImage
    }
}
