package com.duowan.makefriends.common.provider.im.api

import app.base.kit.module.im.store.db.entity.ImSessionInfo
import com.duowan.makefriends.common.provider.im.msg.ImMessage

/** The IM side of the app. */
interface IImProvider {
    /** The peer of the chat screen now open, 0 when none is. */
    fun getCurChatUid(): Long

    /** Set by the chat screen while it shows the chat with uid; 0 when it closes. */
    fun setCurChatUid(uid: Long)

    /** Deletes the chat session with this peer. */
    fun removeImSession(uid: Long)

    /** Deletes these sessions with their messages; delFlag 0 by peer, else by the sessions' fake type too. */
    fun removeImSessions(list: List<ImSessionInfo>, delFlag: Int)

    /** Sends a message that failed again; it shows as sending until the server answers. */
    fun reSendMsg(message: ImMessage)

    /** Stores a new text message to uid, shown as sending, and sends it as reSendMsg does. */
    fun sendMsg(uid: Long, text: String)
}
