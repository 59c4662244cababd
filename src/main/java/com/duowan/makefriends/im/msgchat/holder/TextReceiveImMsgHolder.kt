/*
 * Text row for messages from the peer. The base holder inflates msg_item_text, and this binder
 * takes that view as a TextView and fills it in.
 */
package com.duowan.makefriends.im.msgchat.holder

import android.view.View
import android.widget.TextView
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.common.provider.im.msgchat.holder.SayerImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.holder.helper.MsgChatHolderHelper
import com.duowan.xunyou.R

/** A text message the peer sent; one they recalled says so instead. */
class TextReceiveImMsgHolder : SayerImMsgHolder<TextView>() {
    override fun getLayoutId(): Int = R.layout.msg_item_text

    /**
     * The result is null when the layout root is not a TextView, and binding then does nothing.
     */
    override fun createViewHolder(specialView: View): TextView? = specialView as? TextView

    override fun bindSpecialHolder(message: ImMessage, holder: TextView?) {
        holder ?: return
        // A recalled message shows a fixed string in place of its content.
        holder.text = if (message.msgType == ImMsgType.IM_RECALL_SEND_MSG.typeValue) holder.context.getString(R.string.im_msg_recalled) else message.content
        MsgChatHolderHelper.bindMessage(holder, message)
    }

    override fun isReceivedMessage(): Boolean = true
}
