package app.base.kit.module.im.store.db.entity

import com.duowan.makefriends.msg.repository.ImSession

/** One chat session as the session list shows it: the peer, the latest message and the unread count. */
class ImSessionInfo(val session: ImSession, val nickName: String) {
    val uid: Long get() = session.uid
    val content: String get() = session.imMessage?.content ?: ""
    val unreadCount: Int get() = session.unreadCount
}
