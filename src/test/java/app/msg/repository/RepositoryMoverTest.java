/*
 * Checks that signing in moves a user's legacy database at files/imdb/<uid>.db into the message
 * repository exactly once. The move covers IM messages, feed messages and friend requests. It also
 * checks that a file holding only the older message table still moves and marks every kind as
 * done. Each test builds the legacy tables with plain SQL and closes the file before signing in
 * through SignedIn.as. It then reads everything back through MessageRepository.
 */
package app.msg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.msg.repository.FriendMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RepositoryMoverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SQLiteDatabase legacyDb(long uid) {
        // openOrCreateDatabase does not create missing parent folders, so the imdb directory must
        // exist before the file is opened.
        File file = new File(context.getFilesDir(), "imdb/" + uid + ".db");
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Test
    public void signInMovesTheLegacyDatabaseOnce() throws Exception {
        SQLiteDatabase old = legacyDb(3001L);
        // immessage2_1 has a fake_type column, which the older immessage table in the second test
        // lacks.
        old.execSQL("create table immessage2_1 (peer_id integer, send_time integer, msg_text text, msg_state integer,"
                + " msg_sendbyme integer, fake_type integer, msg_type integer, msg_id integer)");
        // There are three rows for peer 7. The query below returns only msg ids 12 and 11, so the
        // row with msg_type 5 is not carried over.
        old.execSQL("insert into immessage2_1 values (7, 100, 'hi', 102, 0, 1, 1, 11), (7, 101, 'yo', 2, 1, 0, 3, 12),"
                + " (7, 102, 'drop', 2, 0, 0, 5, 13)");
        old.execSQL("create table feedmessage (msg_text text, msg_id integer, is_read integer, peer_id integer)");
        old.execSQL("insert into feedmessage values ('{\"type\":7,\"data\":{\"feedId\":5}}', 21, 1, 8)");
        old.execSQL("create table friendrequest (uid integer, timestamp integer, message_info text,"
                + " message_status integer, is_read integer)");
        old.execSQL("insert into friendrequest values (9, 300, 'add me', 1, 0)");
        old.close();

        MessageRepository repo = SignedIn.as(3001L).messageRepository;
        List<ImMessage> moved = repo.queryImMessages(7, Long.MAX_VALUE, 10);
        // Results come newest first: 12 was sent at time 101 and 11 at time 100.
        assertEquals(Arrays.asList(12L, 11L), MessageRepositoryTest.msgIds(moved));
        assertTrue(moved.get(0).isSendByMe());
        // The fake_type value 1 in the legacy row comes out as TYPE_ALT.
        assertEquals(Message.FakeType.TYPE_ALT, moved.get(1).getFakeType());
        assertEquals(1, repo.getUnreadImMessageCount());
        assertEquals(21, repo.getAllFeedMessages().get(0).msgId);
        // The legacy is_read column carries over: 1 on the feed row reads as read, and 0 on the
        // friend request reads as unread.
        assertTrue(repo.getAllFeedMessages().get(0).isRead());
        FriendMessage request = repo.getAllFriendMessages().get(0);
        assertEquals("add me", request.getInfo());
        assertFalse(request.isRead());

        // Signing in again as the same user must not copy the legacy rows a second time, so the
        // count stays at 2.
        SignedIn.as(3001L);
        assertEquals(2, repo.queryImMessages(7, Long.MAX_VALUE, 10).size());
    }

    @Test
    public void olderLegacyTablesMoveWithDefaultFakeTypeAndMissingKindsCountAsDone() throws Exception {
        SQLiteDatabase old = legacyDb(3002L);
        // This table has no fake_type column, so the moved message falls back to TYPE_DEFAULT.
        old.execSQL("create table immessage (peer_id integer, send_time integer, msg_text text, msg_state integer,"
                + " msg_sendbyme integer, msg_type integer, msg_id integer)");
        old.execSQL("insert into immessage values (7, 100, 'hi', 2, 0, 1, 11)");
        old.close();

        MessageRepository repo = SignedIn.as(3002L).messageRepository;
        List<ImMessage> moved = repo.queryImMessages(7, Long.MAX_VALUE, 10);
        assertEquals(1, moved.size());
        assertEquals(Message.FakeType.TYPE_DEFAULT, moved.get(0).getFakeType());
        // A per-user preferences file named move_<uid> keeps one flag per kind. The feed and
        // friend_request tables never existed here, yet their flags are true: an absent kind
        // counts as moved.
        SharedPreferences flags = context.getSharedPreferences("move_3002", Context.MODE_PRIVATE);
        assertTrue(flags.getBoolean("msg", false));
        assertTrue(flags.getBoolean("feed", false));
        assertTrue(flags.getBoolean("friend_request", false));
    }
}
