/*
 * Implements the IM provider over RepositoryManager. Session deletions and send-status writes are
 * posted to the executor prepared under "RepositoryManager", and each one ends by announcing the
 * change. A sent message is saved as SENDING and then sent by RPC. The RPC reply moves it to
 * SUCCESS or SEND_FAILED on that executor and tells ImMessageChanged listeners by uid and msgId.
 * curChatUid is the chat that is currently open, or 0 when none has been set.
 */
package com.duowan.makefriends.im

import androidx.fragment.app.FragmentActivity
import app.base.kit.core.model.Pair2
import app.base.kit.module.im.store.db.entity.ImSessionInfo
import app.core.service.ServiceLocator
import app.feedback.im.session.data.model.SessionKey
import app.msg.repository.RepositoryManager
import app.util.executor.BackgroundExecutor
import base.log.Logger
import com.duowan.makefriends.common.provider.im.api.IImMsgChatProvider
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.callback.IMsgCallbacksKt
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.imbridge.Message
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.im.msgchat.MsgChatActivity2
import com.duowan.makefriends.msg.repository.ImSession

/**
 * The IM side over the app's IM store: which chat is open, deleting sessions (on the store's own
 * thread, then the session list is read again), and the chat screen's class.
 */
class ImProviderImpl(private val repositories: RepositoryManager) : IImProvider, IImMsgChatProvider {
    /**
     * Volatile so that a value written on one thread is seen by reads on any other thread.
     */
    @Volatile
    private var curChatUid = 0L
    /** The id of the last message sent from here; ids grow with the clock and never repeat. */
    private var lastMsgId = 0L

    /**
     * Each access calls prepare with the same name.
     */
    private val dbThread get() = BackgroundExecutor.prepare("RepositoryManager")

    override fun getCurChatUid(): Long = curChatUid

    override fun setCurChatUid(uid: Long) {
        curChatUid = uid
    }

    override fun removeImSession(uid: Long) {
        Logger.info(TAG, "removeImSession %d", uid)
        dbThread.post {
            val repo = repositories.messageRepository
            // Messages are deleted first, then the session row; sessionsChanged comes after both.
            repo.deleteAllImMessages(uid)
            repo.deleteImSessionByUid(uid)
            repositories.sessionsChanged()
        }
    }

    override fun removeImSessions(list: List<ImSessionInfo>, delFlag: Int) {
        Logger.info(TAG, "removeImSessions %d flag=%d", list.size, delFlag)
        // An empty list is only logged, and nothing is posted.
        if (list.isEmpty()) return
        // The keys are built on the calling thread. A session without a latest message gets
        // Long.MAX_VALUE as its key.
        val keys = list.map { Pair2<ImSession, SessionKey>(it.session, SessionKey(it.session.imMessage?.id ?: Long.MAX_VALUE)) }
        dbThread.post {
            val repo = repositories.messageRepository
            // Flag 0 uses the by-time deletes, and any other value uses the sessions-time and fake
            // variants.
            if (delFlag == 0) {
                repo.deleteAllImMessagesByTime(keys)
                repo.deleteImSessions(keys)
            } else {
                repo.deleteAllImMessagesBySessionsTime(keys)
                repo.deleteImSessionsByFake(keys)
            }
            repositories.sessionsChanged()
        }
    }

    override fun sendMsg(uid: Long, text: String) {
        val now = System.currentTimeMillis()
        // The id is the current time, or the last id plus 1 when the clock has not moved past it.
        // For example, with last 1000 and now 1000 the id is 1001, while now 1500 gives 1500.
        val message = ImMessage.newImMessage(maxOf(now, lastMsgId + 1).also { lastMsgId = it }, uid, now, text)
        message.hmrId = message.msgId.toString()
        message.isSendByMe = true
        message.isRead = true
        message.saveToNoreplyList = true
        message.status = Message.SendStatus.SENDING
        // The message is stored before sending so that its row already exists when the RPC reply
        // updates its status.
        repositories.saveImMessage(message)
        send(message)
    }

    override fun reSendMsg(message: ImMessage) {
        val repo = repositories.messageRepository
        // The same msgId is reused, so the retry's reply updates the existing row.
        dbThread.post { repo.updateImMessageStatus(message.msgId, Message.SendStatus.SENDING); changed(message) }
        send(message)
    }

    private fun send(message: ImMessage) {
        val repo = repositories.messageRepository
        // The server receives the peer's uid, the message id and the text.
        val args = mapOf("uid" to message.uid, "msgId" to message.msgId, "text" to message.msgText)
        // The first callback handles success and the second handles failure; each writes the
        // status on the store thread and then notifies.
        ProviderRpc.send("Im", "sendImMessage", args, {
            dbThread.post { repo.updateImMessageStatus(message.msgId, Message.SendStatus.SUCCESS); changed(message) }
        }, {
            dbThread.post { repo.updateImMessageStatus(message.msgId, SEND_FAILED); changed(message) }
        })
    }

    /** Runs on the store's thread after the message's send state changed: its chat is told. */
    private fun changed(message: ImMessage) {
        ServiceLocator.callback(IMsgCallbacksKt.ImMessageChanged::class.java).onImMessageChanged(message.uid, message.msgId)
    }

    override fun getMsgChatAtivityClass(): Class<out FragmentActivity> = MsgChatActivity2::class.java

    companion object {
        private const val TAG = "ImProviderImpl"
        /**
         * Also used by HomeSessionListFragment as its limit for session reads.
         */
        const val SESSION_LIMIT = 100
        /** The send status of a message the server did not take (neither sending nor sent). */
        const val SEND_FAILED = 2
    }
}
