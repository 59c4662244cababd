package com.duowan.makefriends.room.roomchat.chatmainpager

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.image.ImageLoader
import base.app.core.room.data.board.item.RoomBoardItem

/** An emoji row of the chat board: "nick" and the emoji's image (a gift row is laid out and bound the same way). */
object RoomChatEmojiHolder {
    fun create(parent: ViewGroup) = ViewHolder(LinearLayout(parent.context))

    fun bind(holder: ViewHolder, item: RoomBoardItem) {
        holder.nickText.text = item.nick
        ImageLoader.with(holder.emojiImage).load(item.content).into(holder.emojiImage)
    }

    open class ViewHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val nickText = TextView(row.context)
        val emojiImage = ImageView(row.context)

        init {
            row.addView(nickText)
            row.addView(emojiImage, 64, 64)
        }
    }
}
