/*
 * Copies a protocol moment message into the app's MomentMessage field by field, converting
 * momentType to Int and storing the caller's type as messageType.
 */
package calnelix.msgnotice.convert

import com.duowan.makefriends.common.protocol.nano.XhMoment
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage

fun XhMoment.MomentMessage.convert(type: Int): MomentMessage {
    val message = MomentMessage()
    message.fromUid = fromUid
    message.momentId = momentId
    message.momentType = momentType.toInt()
    message.momentContent = momentContent
    message.messageId = messageId
    message.timestamp = timestamp
    message.isReplay = isReplay
    message.commentId = commentId
    // Every converted message starts unread.
    message.isRead = false
    message.messageType = type
    message.parentCommentId = parentCommentId
    message.needPay = needPay
    message.momentUid = momentUid
    return message
}
