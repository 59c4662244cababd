/*
 * Renders a system suggestion chat message as a content text plus an action button, both chosen by
 * the message's suggestType. bind first wires a long press to the delete dialog, then picks the
 * string resources for type 1 or 2 and styles the button. For type 1 the click handler sends a
 * friend request once the friend and blacklist checks pass; for type 2 it opens a page in the
 * hosting activity. createViewHolder inflates the layout that ViewHolder reads its views from, and
 * areContentsTheSame adds suggestType to the base comparison.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.msg.helper.MsgUtil
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import lib.base.core.ui.view.style.ButtonStyler
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.app.IStatisticsReport
import com.duowan.makefriends.common.provider.im.msgchat.holder.BaseImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.common.provider.relation.IRelationApi
import app.context.AppContextHolder
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.msg.bean.ChatMessages
import com.duowan.xunhuan.relation.api.IFriendsApi
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewHolder

class SysSuggestionMsgHolder : BaseImMsgHolder<SysSuggestionMsgHolder.ViewHolder>() {

    /**
     * Looks up the three views once, when createViewHolder wraps the inflated layout, so every
     * view id must exist in that layout.
     */
    class ViewHolder(view: View) : BaseImMsgHolder.BaseViewHolder(view) {
        val contentText: TextView = itemView.findViewById(R.id.tv_msg_sys_suggestion_content)
        val button: Button = itemView.findViewById(R.id.btn_msg_sys_suggestion)
        val container: View = itemView.findViewById(R.id.ll_msg_chat_sys_suggestion)
    }

    override fun bind(viewHolder: ViewHolder, data: BaseImMessage, position: Int) {
        // For any other message class the views keep whatever text and listeners they already had.
        if (data !is ChatMessages.SuggestMessage) {
            return
        }

        // The long press opens the delete dialog for this message's uid, fakeType and msgId.
        viewHolder.container.setOnLongClickListener {
            MsgUtil.showDeleteDialog(
                viewHolder.container,
                data.uid,
                data.fakeType,
                data.msgId
            )
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }

        // string resource ids for the button text and the content text
        var buttonR = 0
        var contentR = 0
        if (data.suggestType == 1) {
            contentR = 2131886946
            buttonR = 2131886944
        } else if (data.suggestType == 2) {
            contentR = 2131886947
            buttonR = 2131886945
        }
        // Only types 1 and 2 set a button text. Any other suggestType clears the texts and the
        // click listener and stops here, so the style below is not set for it.
        if (buttonR == 0) {
            viewHolder.contentText.text = ""
            viewHolder.button.text = ""
            viewHolder.button.setOnClickListener(null)
            return
        }
        viewHolder.contentText.setText(contentR)
        viewHolder.button.setText(buttonR)
        ButtonStyler.applyRoundStyle(viewHolder.button, AppContextHolder.getContext().resources.getDimension(R.dimen.px0dp), Color.parseColor("#8966FF"), AppContextHolder.getContext().resources.getDimension(R.dimen.px11dp))

        // The listener captures data, so a click acts on the message from the most recent bind of
        // this view.
        viewHolder.button.setOnClickListener {
            val activity = it.findActivity()
            // If no activity can be found from the clicked view, the click does nothing.
            if (activity == null) return@setOnClickListener
            if (data.suggestType == 1) {
                // The checks run in order: a user who is already a friend gets the first toast
                // even if blacklisted, and only a user who passes both checks is reported and sent
                // a request.
                if (ServiceLocator.get(IFriendsApi::class.java).isFriend(data.uid)) {
                    ToastUtil.show("你们已经是好友")
                    return@setOnClickListener
                }
                if (ServiceLocator.get(IRelationApi::class.java).isInBlack(data.uid)) {
                    ToastUtil.show(2131886708)
                    return@setOnClickListener
                }
                // The report is sent before the friend request and does not depend on the
                // request's outcome.
                ServiceLocator.get(IStatisticsReport::class.java).reportAddFriends(data.uid)
                ServiceLocator.get(IRelationApi::class.java).addFriendReq(data.uid, "")
            } else if (data.suggestType == 2) {
                ServiceLocator.get(IAppProvider::class.java).openPage(activity)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out BaseImMessage> {
        // The view built here is the one bind later receives as its ViewHolder.
        return ViewHolder(inflate(parent, 2131559082))
    }


    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        // Any difference found by the base comparison marks the item as changed, whatever the
        // suggestion fields hold.
        val superSame = super.areContentsTheSame(oldItem, newItem)
        if (!superSame) {
            return false
        }
        // For two suggestion messages, a change of type (for example 1 to 2) returns false, so
        // bind runs again and swaps the texts and the click action.
        if (oldItem is ChatMessages.SuggestMessage && newItem is ChatMessages.SuggestMessage) {
            return oldItem.suggestType == newItem.suggestType
        }
        return true
    }
}
