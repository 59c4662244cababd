/*
 * Recycler listener that clears each recycled chat holder so that a reused view starts empty. Text
 * holders lose their text, their helper state and their background. Gift and emoji holders lose
 * their drawable and have their ImageLoader request cleaned. Holders of any other type are left
 * untouched.
 */
package com.duowan.makefriends.room

import androidx.recyclerview.widget.RecyclerView
import com.duowan.makefriends.room.roomchat.chatmainpager.RoomChatEmojiHolder
import com.duowan.makefriends.room.roomchat.chatmainpager.RoomChatGiftHolder
import com.duowan.makefriends.room.roomchat.chatmainpager.RoomChatHolder
import app.core.image.ImageLoader

object RecycledViewCleaner : RecyclerView.RecyclerListener {
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is RoomChatHolder.ViewHolder -> {
                holder.messageText.text = ""
                holder.recycleHelper.recycler()
                holder.backgroundView.background = null
            }
            is RoomChatGiftHolder.ViewHolder -> {
                holder.giftImage.setImageDrawable(null)
                ImageLoader.with(holder.giftImage).clean(holder.giftImage)
            }
            is RoomChatEmojiHolder.ViewHolder -> {
                ImageLoader.with(holder.emojiImage).clean(holder.emojiImage)
                holder.emojiImage.setImageDrawable(null)
            }
        }
    }
}
