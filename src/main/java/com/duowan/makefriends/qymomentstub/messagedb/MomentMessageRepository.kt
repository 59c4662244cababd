/*
 * Stores moment messages in a per-user ORMLite table and reads them back. Each read and write
 * except initRepository is queued as a Runnable on one actor, which runs tasks one at a time on an
 * IO scope, so database work never overlaps. The Await methods suspend until their task has run
 * and then resume with its result. The Async methods only queue work and return at once.
 * initRepository has to run first: until it sets messageDao, each task finds it null and does
 * nothing.
 */
package com.duowan.makefriends.qymomentstub.messagedb

import androidx.annotation.WorkerThread

import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.suspendCancellableCoroutine

import net.telrira.lib.defaultExceptionHandler
import net.telrira.lib.toSafeSendChannel

import logging.factory.SLoggerFactory
import base.coroutine.channel.Scopes

import app.base.core.time.ServerTime
import app.msg.repository.DaoHolder

class MomentMessageRepository(connect: ConnectionSource) : DaoHolder(connect) {

    private val logger = SLoggerFactory.getLogger("MomentMessageRepository")

    // 保存消息过期时间
    private val expireTime = ServerTime.instance.now() - (30 * 24 * 60 * 60 * 1000L)

    /**
     * Null until initRepository succeeds. Every access goes through ?., so with no DAO a query
     * returns its empty value and an update does nothing.
     */
    private var messageDao: Dao<MomentMessage, Long>? = null

    // Serializes all database work on a single actor
    private val dbActionActor =
            Scopes.io().actor<Runnable>(capacity = 100) {
                // Each task is caught on its own, so one throwing task does not end the loop and
                // stop the tasks behind it.
                for (runnable in this) {
                    try {
                        runnable.run()
                    } catch (e: Throwable) {
                        defaultExceptionHandler().handleException(EmptyCoroutineContext, e)
                    }
                }
            }.toSafeSendChannel()

    suspend fun getMessageByPageAwait(msgType: Int, offset: Long, limit: Long): List<MomentMessage>? {
        // The caller stays suspended until the actor reaches the task, unless the offer is refused
        // or throws.
        return suspendCancellableCoroutine {
            try {
                // A full queue refuses the task; the caller then gets null at once.
                val queued = dbActionActor.offer {
                    // This runs on the actor, and resuming here hands the page to the suspended
                    // caller.
                    it.resume(queryMessageByPage(msgType, offset, limit))
                }
                if (!queued) it.resume(null)
            } catch (e: Throwable) {
                logger.error("[gtMessageByPageAwait] err", e)
                it.resume(null)
            }
        }
    }

    suspend fun getUnreadMessageCountAwait(msgType: Int): Long {
        return suspendCancellableCoroutine {
            try {
                val queued = dbActionActor.offer {
                    it.resume(queryUnreadMessageCount(msgType))
                }
                // A refused task yields 0, which is the same value as having no unread messages.
                if (!queued) it.resume(0L)
            } catch (e: Throwable) {
                logger.error("[getUnreadMessageCountAwait] err", e)
                it.resume(0L)
            }

        }
    }

    // 保存消息
    fun saveMessageAsync(msgList: List<MomentMessage>) {
        // The caller does not wait, and the result of offer is not checked.
        dbActionActor.offer {
            saveMessage(msgList)
        }
    }

    // 更新消息已读
    fun updateMessageReadAsync(msgId: Long) {
        dbActionActor.offer {
            updateMessageRead(msgId)
        }
    }

    // 更新消息支付
    fun updateMessagePayByMomentIdAsync(momentId: Long) {
        dbActionActor.offer {
            updateMessagePayByMomentId(momentId)
        }
    }

    // 根据类型更新消息已读
    fun updateMessageReadByTypeAsync(type: Int) {
        dbActionActor.offer {
            updateMessageReadByType(type)
        }
    }

    // 删除过期消息
    fun removeExpiredMessageAsync() {
        dbActionActor.offer {
            removeExpiredMessage()
        }
    }

    /**
     * This runs on the calling thread, not on the actor. setUid runs before recreateDao, which
     * receives the current messageDao. If either step throws, the error is logged and messageDao
     * keeps its old value.
     */
    @WorkerThread
    fun initRepository(uid: Long) {
        logger.info("[initRepository] uid: $uid")
        try {
            setUid(uid)
            messageDao = recreateDao(messageDao, MomentMessage::class.java)
            logger.info("[initRepository] end")
        } catch (e: Throwable) {
            logger.error("[initRepository] err", e)
        }
    }

    /**
     * Because of the expression body, the caller gets the Boolean from offer. The delete itself
     * runs later on the actor and removes every row.
     */
    fun clearMessages() = dbActionActor.offer {
        messageDao?.deleteBuilder()?.delete()?.let { count ->
            logger.info("[clearMessage] count: $count")
        }
    }

    @WorkerThread
    private fun updateMessageReadByType(type: Int) {
        logger.info("[updateMessageReadByType] type: $type")
        try {
            // This has no timestamp filter, so every row of the type is marked read, expired rows
            // included.
            messageDao?.updateBuilder()?.apply {
                where().eq("messageType", type)
                updateColumnValue("isRead", true)
                val count: Int = update() ?: 0
                logger.info("[updateMessageReadByType] update count: $count")
            }
        } catch (e: Throwable) {
            logger.error("[updateMessageReadByType] err", e)
        }
    }

    @WorkerThread
    private fun updateMessagePayByMomentId(momentId: Long) {
        logger.info("[updateMessagePayByMomentId] momentId: $momentId")
        try {
            // This clears needPay on all rows of the moment, with no expiry filter.
            messageDao?.updateBuilder()?.apply {
                where().eq("momentId", momentId)
                updateColumnValue("needPay", false)
                val count: Int = update() ?: 0
                logger.info("[updateMessageReadByType] update count: $count")
            }
        } catch (e: Throwable) {
            logger.error("[updateMessageReadByType] err", e)
        }
    }

    @WorkerThread
    private fun queryUnreadMessageCount(msgType: Int): Long {
        var count = 0L
        try {
            messageDao?.queryBuilder()?.apply {
                // setCountOf(true) turns the query into a COUNT over rows of the type that are
                // unread and newer than expireTime, and countOf runs it.
                this.setCountOf(true)?.let {
                    it.where().eq("messageType", msgType).and()
                            .eq("isRead", false).and()
                            .gt("timestamp", expireTime)
                    // count stays 0 if the DAO is null or the query throws.
                    count = messageDao?.countOf(it.prepare()) ?: 0
                }
            }
        } catch (e: Throwable) {
            logger.error("[queryUnreadMessageCount] err", e)
        }
        logger.info("[queryUnreadMessageCount] type: $msgType, count: $count")
        return count
    }

    @WorkerThread
    private fun queryMessageByPage(msgType: Int, offset: Long, pageSize: Long): List<MomentMessage> {
        var list = listOf<MomentMessage>()
        try {
            messageDao?.queryBuilder()?.apply {
                where().eq("messageType", msgType).and()
                        .gt("timestamp", expireTime)
                // Results come newest first. For example, offset 20 and pageSize 10 give the 21st
                // to 30th newest unexpired messages of the type.
                orderBy("timestamp", false)
                offset(offset)
                limit(pageSize)
                list = query()
            }
        } catch (e: Throwable) {
            logger.error("[queryMessageByPage] err", e)
        }
        logger.info("[queryMessageByPage] type: $msgType, offset: $offset, limit: $pageSize, size: ${list.size}")
        return list
    }

    @WorkerThread
    private fun saveMessage(messages: List<MomentMessage>) {
        var saveCount = 0
        try {
            // callBatchTasks runs the saves as one batch. Each save catches its own error, so a
            // failing message is skipped and the rest are still saved.
            messageDao?.callBatchTasks {
                messages.forEach {
                    if (saveSingleMessage(it)) {
                        // Only successes are counted. For example, 5 messages with one failing log
                        // a save count of 4.
                        saveCount++
                    }
                }
            }
        } catch (e: Throwable) {
            logger.error("[saveMessage] err", e)
        }
        logger.info("[saveMessage] list size: ${messages.size}, save count: $saveCount")
    }

    @WorkerThread
    private fun saveSingleMessage(msg: MomentMessage): Boolean {
        try {
            // createOrUpdate overwrites an existing row with the same id, so saving a message
            // twice updates it rather than adding a second row.
            messageDao?.createOrUpdate(msg)
            return true
        } catch (e: Throwable) {
            logger.error("[saveSingleMessage] msgId: ${msg.messageId}, err", e)
        }
        return false
    }

    @WorkerThread
    private fun updateMessageRead(msgId: Long) {
        logger.info("[updateMessageRead] id: $msgId")
        try {
            // Unlike the by-type update, this marks only an unexpired row with this id as read.
            messageDao?.updateBuilder()?.apply {
                where().eq("messageId", msgId).and()
                        .gt("timestamp", expireTime)
                updateColumnValue("isRead", true)
                val count: Int = update() ?: 0
                logger.info("[updateMessageRead] update count: $count")
            }
        } catch (e: Throwable) {
            logger.error("[updateMessageRead] err", e)
        }
    }

    @WorkerThread
    private fun removeExpiredMessage() {
        logger.info("[removeExpiredMessage]")
        try {
            // This deletes rows stamped before expireTime. Because expireTime is fixed at
            // construction, the cut-off does not move for the life of this repository.
            messageDao?.deleteBuilder()?.apply {
                where().lt("timestamp", expireTime)
                val count = delete()
                logger.info("[removeExpiredMessage] delete count: $count")
            }
        } catch (e: Throwable) {
            logger.error("[removeExpiredMessage] err", e)
        }
    }
}
