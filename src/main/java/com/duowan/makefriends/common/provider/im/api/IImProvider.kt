package com.duowan.makefriends.common.provider.im.api

/** The IM side of the app. */
interface IImProvider {
    /** The peer of the chat screen now open, 0 when none is. */
    fun getCurChatUid(): Long

    /** Deletes the chat session with this peer. */
    fun removeImSession(uid: Long)
}
