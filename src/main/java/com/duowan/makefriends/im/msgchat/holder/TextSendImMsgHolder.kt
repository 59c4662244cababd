package com.duowan.makefriends.im.msgchat.holder

import android.view.View
import android.widget.TextView
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.MySendImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.holder.helper.MsgChatHolderHelper
import com.duowan.xunyou.R

/** A text message I sent. */
class TextSendImMsgHolder : MySendImMsgHolder<TextView>() {
    override fun getSubLayoutId(): Int = R.layout.msg_item_text

    /**
     * If the layout has no tv_msg_text, the holder is null and binding is skipped.
     */
    override fun createSubHolder(rootView: View): TextView? = rootView.findViewById(R.id.tv_msg_text)

    override fun bindSubHolder(msg: ImMessage, holder: TextView?) {
        holder ?: return
        holder.text = msg.content
        MsgChatHolderHelper.bindMessage(holder, msg)
    }
}
