/*
 * A chat-list row for special cards: the dated base row inflates msg_item_special, and a
 * SpecialMsgHolder wraps the card part, binds it and compares card content.
 */
package app.msg.holder.special

import android.view.View
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.DateImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.xunyou.R

/** The chat row of a special card (room invite, topic, feed, true-word question); a received card sits left. */
class SpecialMsgRowHolder : DateImMsgHolder<SpecialMsgHolder?>() {
    override fun getLayoutId(): Int = R.layout.msg_item_special

    override fun createSpecialViewHolder(specialView: View): SpecialMsgHolder? = SpecialMsgHolder(specialView)

    override fun bindMessage(message: ImMessage, holder: SpecialMsgHolder?) =
        SpecialMsgHolder.bind(message, holder, chatAdapter(), !message.isSendByMe)

    /**
     * Both checks must agree, so a change in the card alone, with unchanged base row content,
     * still makes the list redraw the row.
     */
    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean =
        super.areContentsTheSame(oldItem, newItem) && SpecialMsgHolder.areContentsSame(oldItem, newItem)
}
