/*
 * Subscriber callbacks, via ISubscribe, fired after a text or audio comment, or a reply to one, is
 * sent; each call carries the new comment id, the moment id and an IP location string.
 */
package com.duowan.makefriends.calnelix.comment

import com.duowan.makefriends.framework.moduletransfer.ISubscribe

import app.core.module.media.audio.data.bean.AudioInfo

/**
 *   评论发送通知
 */

interface ICommentSendNotify: ISubscribe {
    fun notifyCommentSend(content: String, commentId: Long, momentId: Long, ipLocation: String)
    /**
     * @param commentId 评论id
     * @param replyCommentId 被回复的评论id
     * @param parentCommentUid 父评论所有者
     */
    fun notifyReplySend(content: String, commentId: Long, replyUId: Long, replyCommentId: Long, parentCommentUid: Long, momentId: Long, ipLocation: String)

    fun notifyAudioCommentSend(audio: AudioInfo, commentId: Long, momentId: Long,  ipLocation: String)
    /**
     * Audio counterpart of notifyReplySend, taking the same reply ids with an AudioInfo in place
     * of text.
     */
    fun notifyAudioReplySend(audio: AudioInfo, commentId: Long, replyUId: Long, replyCommentId: Long, parentCommentUid: Long, momentId: Long, ipLocation: String)
}
