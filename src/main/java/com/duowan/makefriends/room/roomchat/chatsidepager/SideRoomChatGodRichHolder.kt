/*
 * Shows GodRichData items as rows of a side chat list: canHandle claims only GodRichData items,
 * createViewHolder inflates the row layout, and bind writes the message into its TextView.
 */
package com.duowan.makefriends.room.roomchat.chatsidepager

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.module.room.chat.side.GodRichData
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import base.log.Logger

class SideRoomChatGodRichHolder :
    ItemViewBinder<GodRichData, SideRoomChatGodRichHolder.ViewHolder>() {
    override fun canHandle(anyData: Any): Boolean {
        return anyData is GodRichData
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(inflate(parent, R.layout.layout_side_god_rich_item))
    }

    override fun bind(holder: ViewHolder, data: GodRichData, position: Int) {
        // Checking first means the data string is only built when logging is on.
        if (Logger.isEnabled()) {
            Logger.info(TAG_GOD_RICH_CHAT, "SideRoomChatGodRichHolder updateItem $data")
        }
        // Uses the prebuilt builder text when present and otherwise falls back to the plain
        // msgText.
        if (data.msg.builder != null) {
            holder.txtMsg.setText(data.msg.builder)
        } else {
            holder.txtMsg.setText(data.msg.msgText)
        }
    }

    class ViewHolder(itemView: View) : ItemViewHolder<GodRichData>(itemView) {
        val txtMsg: TextView

        init {
            // The view is found once per holder, so bind does not search the view tree again.
            txtMsg = itemView.findViewById<TextView>(R.id.god_rich_msg_content)
        }
    }

    companion object {
        private const val TAG_GOD_RICH_CHAT = "RoomChatSide"
    }
}
