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

    /** Enters the room on channel sid/subSid that owner invited to; portrait is the owner's, if known. */
    @JvmStatic
    fun openRoom(context: android.content.Context, sid: Long, subSid: Long, owner: Long, portrait: String?) {
        app.core.service.ServiceLocator.get(com.duowan.makefriends.common.provider.room.IRoomProvider::class.java)
            .enterRoom(context, sid, subSid, portrait ?: "", 0, 0)
    }
}
