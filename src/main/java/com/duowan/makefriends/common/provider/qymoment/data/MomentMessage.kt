/*
 * Maps a moment notice onto an ORMLite row, filled through the no-argument constructor and mutable
 * fields.
 */
package com.duowan.makefriends.common.provider.qymoment.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A moment notice (comment, reply, like …) kept in the per-user table, keyed by messageId. */
@DatabaseTable
class MomentMessage {
    /**
     * Primary key: a second notice with the same messageId cannot be stored as a separate row.
     */
    @DatabaseField(id = true) var messageId: Long = 0
    @DatabaseField var fromUid: Long = 0
    @DatabaseField var momentId: Long = 0
    @DatabaseField var momentType: Int = 0
    @DatabaseField var momentContent: String? = null
    /**
     * Indexed, like messageType, so queries that filter or order on it use a database index.
     */
    @DatabaseField(index = true) var timestamp: Long = 0
    @DatabaseField var isReplay: Boolean = false
    @DatabaseField var commentId: Long = 0
    @DatabaseField var isRead: Boolean = false
    @DatabaseField(index = true) var messageType: Int = 0
    @DatabaseField var parentCommentId: Long = 0
    @DatabaseField var needPay: Boolean = false
    @DatabaseField var momentUid: Long = 0
}
