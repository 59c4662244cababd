/*
 * Tests parsing, storing and merging of feed and call-fans notices. FeedMessage and
 * CallFansMessage are built from a sender uid, an id and a JSON body whose data part carries the
 * fields. Bodies that cannot be parsed or lack a field yield null. Storing goes through the
 * signed-in user's message repository, which refuses a repeat of the same message.
 */
package com.duowan.makefriends.msg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.msg.repository.MessageRepository;
import app.msg.repository.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class FeedMessageTest {

    /**
     * Builds a like-notice body with the FEED_LIKE type value, fake set to 1, and the given feed
     * id and time.
     */
    private static String like(long feedId, long time) {
        return "{\"type\":" + ImMsgType.FEED_LIKE.getTypeValue() + ",\"fake\":1,\"data\":{\"feedId\":" + feedId
                + ",\"time\":" + time + ",\"url\":\"u\"}}";
    }

    @Test
    public void feedMessageKeepsLongIdsAndIsStoredOnce() throws Exception {
        // Both values exceed the int range (largest 2,147,483,647), so any narrowing while parsing
        // would change them.
        long feedId = 5_000_000_000L;
        long time = 1_700_000_000_000L;
        FeedMessage feed = FeedMessage.newFeedMsg(7, 1, like(feedId, time));
        assertEquals(feedId, feed.getFeedId());
        assertEquals(time, feed.getTime());
        assertTrue(feed.isFake());
        assertFalse(feed.isNeedName());
        assertNull(FeedMessage.newFeedMsg(7, 2, "not json"));

        MessageRepository repo = SignedIn.as(5101L).messageRepository;
        assertTrue(repo.saveFeedMessage(feed));
        // A message built again from the same arguments is a duplicate, so the save reports false.
        assertFalse(repo.saveFeedMessage(FeedMessage.newFeedMsg(7, 1, like(feedId, time))));
        repo.markFeedMsgReadByType(ImMsgType.FEED_LIKE.getTypeValue(), feedId);
        FeedMessage stored = repo.getAllFeedMessages().get(0);
        assertEquals(feedId, stored.getFeedId());
        assertTrue(stored.isRead());
    }

    @Test
    public void likesOfOneFeedMergeCountingMessagesAndDistinctSenders() {
        FeedMessage a = FeedMessage.newFeedMsg(1, 1, like(9, 10));
        FeedMessage b = FeedMessage.newFeedMsg(2, 2, like(9, 20));
        a.add(b);
        assertEquals(2, a.getMsgCount());
        assertEquals(2, a.getUidCount());
        // After merging b, the uid is the newest sender's (2) and the time is the later one (20).
        assertEquals(2, a.getUid());
        assertEquals(20, a.getTime());

        // c merges senders 2 and 3 with older times 5 and 6. The message count becomes 2 + 2 = 4,
        // the distinct senders are 1, 2 and 3, and the time stays at the latest, 20.
        FeedMessage c = FeedMessage.newFeedMsg(2, 3, like(9, 5));
        c.add(FeedMessage.newFeedMsg(3, 4, like(9, 6)));
        a.add(c);
        assertEquals(4, a.getMsgCount());
        assertEquals(3, a.getUidCount());
        assertEquals(20, a.getTime());
    }

    @Test
    public void callFansMessageNeedsRoomNameAndIds() {
        CallFansMessage msg = CallFansMessage.newCallFansMessage(7, 1,
                "{\"type\":3,\"data\":{\"roomName\":\"r\",\"sid\":5000000000,\"ssid\":6}}");
        assertEquals(5_000_000_000L, msg.sid);
        assertEquals(6, msg.ssid);
        assertTrue(msg.isNeedName());
        // Without sid the body is refused and null is returned.
        assertNull(CallFansMessage.newCallFansMessage(7, 1, "{\"type\":3,\"data\":{\"roomName\":\"r\",\"ssid\":6}}"));
    }
}
