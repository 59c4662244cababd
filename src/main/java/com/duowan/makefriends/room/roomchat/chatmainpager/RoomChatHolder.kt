/*
 * Builds and binds the chat board's text rows in code. Each row is a LinearLayout holding a 48×48
 * portrait and a message TextView. bind sets the message text, and loads a circular portrait only
 * when the item has one. That load goes through the holder's RecycleHelper, which remembers each
 * view it loaded into until recycler() cancels and blanks them all.
 */
package com.duowan.makefriends.room.roomchat.chatmainpager

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.image.ImageLoader
import base.app.core.room.data.board.item.RoomBoardItem

/** A text row of the chat board: the sender's portrait, then "nick: text". */
object RoomChatHolder {
    fun create(parent: ViewGroup) = ViewHolder(LinearLayout(parent.context))

    fun bind(holder: ViewHolder, item: RoomBoardItem) {
        if (item.portrait.isNotEmpty()) {
            holder.recycleHelper.load(item.portrait, holder.portrait)
        }
        // For nick "Ann" and content "hi" the row reads "Ann: hi".
        holder.messageText.text = "${item.nick}: ${item.content}"
    }

    class ViewHolder(val backgroundView: LinearLayout) : RecyclerView.ViewHolder(backgroundView) {
        val portrait = ImageView(backgroundView.context)
        val messageText = TextView(backgroundView.context)
        val recycleHelper = RecycleHelper()

        init {
            backgroundView.addView(portrait, 48, 48)
            backgroundView.addView(messageText)
        }
    }

    /** Keeps the image views a row loads into, so recycling the row drops their loads. */
    class RecycleHelper {
        private val images = ArrayList<ImageView>()

        fun load(url: String, view: ImageView) {
            // The view is added on every load, so a view loaded three times sits in the list three
            // times until recycler() runs.
            images.add(view)
            ImageLoader.with(view).loadPortraitCircle(url).into(view)
        }

        /**
         * Cancels each remembered view's load and empties it, then forgets all views so the next
         * loads start a fresh list.
         */
        fun recycler() {
            images.forEach {
                ImageLoader.with(it).clean(it)
                it.setImageDrawable(null)
            }
            images.clear()
        }
    }
}
