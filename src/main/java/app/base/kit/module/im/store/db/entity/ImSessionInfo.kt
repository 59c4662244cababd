package app.base.kit.module.im.store.db.entity

import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.msg.repository.ImSession
import com.duowan.xunyou.R

/** One chat session as the session list shows it: the peer, the latest message (a recalled one as a notice) and the unread count. */
class ImSessionInfo(val session: ImSession, val nickName: String) {
    val uid: Long get() = session.uid
    val content: String get() = session.imMessage?.let {
        if (it.msgType == ImMsgType.IM_RECALL_SEND_MSG.typeValue) AppContextHolder.getContext().getString(R.string.im_msg_recalled) else it.content
    } ?: ""
    val unreadCount: Int get() = session.unreadCount
}
