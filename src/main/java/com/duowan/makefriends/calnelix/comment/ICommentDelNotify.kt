/*
 * Subscriber callbacks, via ISubscribe, fired when a comment or one of its replies is deleted.
 */
package com.duowan.makefriends.calnelix.comment

import com.duowan.makefriends.framework.moduletransfer.ISubscribe

import app.core.module.moment.comment.data.CommentReplyData

/**
 * 评论删除通知
 */

interface ICommentDelNotify: ISubscribe {
    fun notifyCommentDel(commentId: Long)
    fun notifyReplyDel(commentId: Long, replyCommentId: Long, uid: Long, momentId: Long)

    /**
     * Separate subscription that receives a whole CommentReplyData to refresh a reply list.
     */
    interface ICommentUpdateReplyList: ISubscribe{
        fun update(data: CommentReplyData)
    }
}
