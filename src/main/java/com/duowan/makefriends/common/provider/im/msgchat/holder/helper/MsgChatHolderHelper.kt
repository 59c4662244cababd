package com.duowan.makefriends.common.provider.im.msgchat.holder.helper

import android.view.View
import app.msg.helper.MsgUtil
import com.duowan.makefriends.common.provider.im.msg.ImMessage

/** Wires a chat row's content view: a long press offers to delete the message. */
object MsgChatHolderHelper {
    /** fakeType is the chat's fake type (message.fakeType); content is what the row shows. */
    @JvmStatic
    fun bindWithIds(view: View, fakeType: Int, uid: Long, msgId: Long, content: String?) {
        view.setOnLongClickListener {
            MsgUtil.showDeleteDialog(it, uid, fakeType, msgId)
            true
        }
    }

    @JvmStatic
    fun bindMessage(view: View, message: ImMessage) = bindWithIds(view, message.fakeType, message.uid, message.msgId, message.content)
}
