/*
 * Checks that converting an XhMoment.MomentMessage proto copies every field it sets into the
 * MomentMessage model. The message type must come from the converter's second argument, and the
 * result must start unread.
 */
package calnelix.msgnotice.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.protocol.nano.XhMoment;
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage;

import org.junit.Test;

public class MomentMessageConverterTest {

    @Test
    public void convertedNoticeIsUnreadAndTakesTheCallersType() {
        // Each field gets a non-default value, so a field the converter skipped would show up as
        // its default in the assertions below.
        XhMoment.MomentMessage proto = new XhMoment.MomentMessage();
        proto.messageId = 9L;
        proto.fromUid = 3L;
        proto.momentId = 4L;
        proto.momentType = 2;
        proto.momentContent = "hi";
        proto.timestamp = 1000L;
        proto.isReplay = true;
        proto.commentId = 5L;
        proto.parentCommentId = 6L;
        proto.needPay = true;
        proto.momentUid = 7L;

        // The 3 passed here is the caller-chosen message type, which getMessageType must return.
        MomentMessage message = MomentMessageConverterKt.convert(proto, 3);
        assertEquals(3, message.getMessageType());
        // The converted notice is unread even though the proto carries no read flag.
        assertFalse(message.isRead());
        assertEquals(9L, message.getMessageId());
        assertEquals(3L, message.getFromUid());
        assertEquals(4L, message.getMomentId());
        assertEquals(2, message.getMomentType());
        assertEquals("hi", message.getMomentContent());
        assertEquals(1000L, message.getTimestamp());
        assertTrue(message.isReplay());
        assertEquals(5L, message.getCommentId());
        assertEquals(6L, message.getParentCommentId());
        assertTrue(message.getNeedPay());
        assertEquals(7L, message.getMomentUid());
    }
}
