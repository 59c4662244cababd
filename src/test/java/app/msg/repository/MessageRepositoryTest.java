/*
 * Exercises MessageRepository through per-user sign-ins made with SignedIn.as, and through the
 * IImRepository provider taken from ServiceLocator. The helpers build messages whose hmrId is "h"
 * plus msgId, and reduce results to lists of message ids or session uids. Tests cover saving with
 * duplicates rejected, newest-first paging, unread counts, drafts, recall, deletion through a
 * callback that completes once work is settled, and separate data per user. They also check which
 * messages feed the session preview, what the repositories answer before sign-in, and which
 * sessions a delete removes.
 */
package app.msg.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.msg.repository.ImSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.kit.core.model.Pair2;
import app.core.service.ServiceLocator;
import app.feedback.callback.ResultCallback;
import app.feedback.im.session.data.model.SessionKey;

@RunWith(RobolectricTestRunner.class)
public class MessageRepositoryTest {

    /**
     * Most session queries use the default fake type.
     */
    private static final int DEFAULT = Message.FakeType.TYPE_DEFAULT;

    /**
     * The hmrId is the key that recall looks up; message 3, for example, gets "h3".
     */
    static ImMessage message(long msgId, long peer, long sendTime) {
        ImMessage message = ImMessage.newImMessage(msgId, peer, sendTime, "text " + msgId);
        message.hmrId = "h" + msgId;
        return message;
    }

    static List<Long> msgIds(List<ImMessage> messages) {
        List<Long> ids = new ArrayList<>();
        for (ImMessage message : messages) {
            ids.add(message.getMsgId());
        }
        return ids;
    }

    private static List<Long> sessionUids(List<ImSession> sessions) {
        List<Long> uids = new ArrayList<>();
        for (ImSession session : sessions) {
            uids.add(session.getUid());
        }
        return uids;
    }

    @Test
    public void signedInUserSavesPagesReadsDraftsRecallsAndDeletesMessages() throws Exception {
        MessageRepository repo = SignedIn.as(1001L).messageRepository;
        for (int i = 1; i <= 3; i++) {
            // Messages 1 to 3 for peer 7, sent at times 101 to 103.
            assertTrue(repo.saveImMessage(message(i, 7, 100 + i)));
        }
        // Saving msgId 2 a second time is rejected.
        assertFalse(repo.saveImMessage(message(2, 7, 102)));
        // Newest first, skipping one and taking two: of 3, 2, 1 this leaves 2, 1.
        assertEquals(Arrays.asList(2L, 1L), msgIds(repo.getImMessagesPage(7, 1, 2)));
        assertEquals(3, repo.getUnreadImMessageCount());

        // One session for peer 7, with all 3 messages unread and the latest, message 3, as its
        // preview.
        List<ImSession> sessions = repo.getImSessions(0, 10, 0, DEFAULT);
        assertEquals(1, sessions.size());
        assertEquals(3, sessions.get(0).getUnreadCount());
        assertEquals(3, sessions.get(0).getImMessage().getMsgId());

        repo.updateDraft(7, DEFAULT, "half-written");
        assertEquals("half-written", repo.getDraft(7, DEFAULT));

        // Marking peer 7 read clears the count both in the repository and through the provider.
        repo.markImMessageRead(7);
        assertEquals(0, repo.getUnreadImMessageCount());
        assertEquals(0, ServiceLocator.get(IImRepository.class).getUnreadCount());

        // An unknown hmrId gives null. For "h3" the pair's second message is of the normal type,
        // while the stored message 3 becomes a recall message.
        assertNull(repo.reCallMessage(7, "unknown"));
        Pair2<ImMessage, ImMessage> recall = repo.reCallMessage(7, "h3");
        assertEquals(ImMsgType.NORMAL.getTypeValue(), recall.getSecond().getMsgType());
        assertEquals(ImMsgType.IM_RECALL_SEND_MSG.getTypeValue(), repo.getImMessage(7, 3).getMsgType());

        assertTrue(remove(7, 3));
        assertNull(repo.getImMessage(7, 3));
        // After message 3 is removed, the session preview falls back to message 2.
        assertEquals(2, repo.getImSessions(0, 10, 0, DEFAULT).get(0).getImMessage().getMsgId());

        // A message that is not there is not deleted, and the answer says so.
        assertFalse(remove(7, 3));
    }

    /** Removes uid's message msgId through the repository provider; its answer. */
    private static boolean remove(long uid, long msgId) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its answer. If the callback
        // never runs, false is returned.
        boolean[] told = new boolean[1];
        ServiceLocator.get(IImRepository.class).removeImMessage(uid, msgId, DEFAULT, new ResultCallback() {
            @Override
            public void onResult(boolean ok) {
                told[0] = ok;
            }
        });
        // Work is settled and the looper drained before reading, since the answer only arrives
        // through the callback.
        SignedIn.settle("RepositoryManager");
        shadowOf(Looper.getMainLooper()).idle();
        return told[0];
    }

    @Test
    public void eachSignedInUserHasOwnTablesAndUnreadTotal() throws Exception {
        MessageRepository repo = SignedIn.as(1001L).messageRepository;
        repo.saveImMessage(message(1, 7, 101));
        repo.saveImMessage(message(2, 8, 102));

        // repo is not fetched again: the same object reads whichever user is signed in, so user
        // 1002 sees none of 1001's messages.
        SignedIn.as(1002L);
        assertTrue(repo.getImMessagesPage(7, 0, 10).isEmpty());
        assertEquals(0, ServiceLocator.get(IImRepository.class).getUnreadCount());

        SignedIn.as(1001L);
        assertEquals(Arrays.asList(1L), msgIds(repo.getImMessagesPage(7, 0, 10)));
        // The unread total for 1001 counts both peers, giving 2.
        assertEquals(2, ServiceLocator.get(IImRepository.class).getUnreadCount());
    }

    @Test
    public void noticesAndOtherSourcesLeaveTheSessionPreviewAlone() throws Exception {
        MessageRepository repo = SignedIn.as(1003L).messageRepository;
        repo.saveImMessage(message(1, 7, 101));
        ImMessage notice = message(2, 7, 102);
        // A system notice for the same peer.
        notice.setMsgType(ImMsgType.SYS_NOTICE.getTypeValue());
        repo.saveImMessage(notice);
        ImMessage other = message(3, 9, 103);
        // A message from another source, for peer 9.
        other.fromSource = 1;
        repo.saveImMessage(other);
        ImMessage fake = message(4, 7, 104);
        fake.setFakeType(Message.FakeType.TYPE_ALT);
        repo.saveImMessage(fake);

        List<ImSession> sessions = repo.getImSessions(0, 10, 0, DEFAULT);
        // Under the default type only peer 7 has a session; peer 9's other-source message makes
        // none.
        assertEquals(Arrays.asList(7L), sessionUids(sessions));
        // The preview stays on message 1, and the unread count is 2 although four messages were
        // saved.
        assertEquals(1, sessions.get(0).getImMessage().getMsgId());
        assertEquals(2, sessions.get(0).getUnreadCount());
        // The TYPE_ALT query previews the fake message 4.
        assertEquals(4, repo.getImSessions(0, 10, 0, Message.FakeType.TYPE_ALT).get(0).getImMessage().getMsgId());
        // Two sessions come back, both for peer 7 and none for 9; an empty uid list gives an empty
        // result.
        assertEquals(Arrays.asList(7L, 7L), sessionUids(repo.getImSessionsByUids(Arrays.asList(7L, 9L))));
        assertTrue(repo.getImSessionsByUids(new ArrayList<>()).isEmpty());
    }

    @Test
    public void beforeSignInTheRepositoriesAnswerEmpty() {
        // No SignedIn.as here, so the manager runs with no user signed in, and saves fail while
        // reads come back empty, zero or null.
        RepositoryManager manager = (RepositoryManager) ServiceLocator.get(IImRepository.class);
        assertFalse(manager.messageRepository.saveImMessage(message(1, 7, 100)));
        assertTrue(manager.messageRepository.getImMessagesPage(7, 0, 10).isEmpty());
        assertEquals(0, manager.messageRepository.getUnreadImMessageCount());
        assertEquals("", manager.messageRepository.getDraft(7, DEFAULT));
        assertNull(manager.messageRepository.reCallMessage(7, "h1"));
        assertTrue(manager.relationRepository.getFriendList().isEmpty());
        assertNull(manager.exchangeGiftRepository.getRecvInfoByPage(0, 10));
    }

    @Test
    public void sessionDeletesRemoveOnlySessionsWithoutMessages() throws Exception {
        MessageRepository repo = SignedIn.as(1004L).messageRepository;
        // Peers 7, 8 and 9 each get one message whose msgId equals the peer.
        for (long peer = 7; peer <= 9; peer++) {
            repo.saveImMessage(message(peer, peer, 100 + peer));
        }
        // Emptying peers 8 and 9 still leaves all three sessions listed, as the count of 3 below
        // shows.
        repo.deleteAllImMessages(8);
        repo.deleteAllImMessages(9);
        List<Pair2<ImSession, SessionKey>> all = new ArrayList<>();
        for (ImSession session : repo.getImSessions(0, 10, 0, DEFAULT)) {
            // The key is the preview's id, or 0 when the session has no preview message.
            all.add(new Pair2<>(session, new SessionKey(session.getImMessage() == null ? 0 : session.getImMessage().getId())));
        }
        assertEquals(3, all.size());

        // Deleting all three keys removes only the sessions that have no messages, leaving 7.
        repo.deleteImSessions(all);
        assertEquals(Arrays.asList(7L), sessionUids(repo.getImSessions(0, 10, 0, DEFAULT)));

        repo.saveImMessage(message(10, 10, 110));
        repo.saveImMessage(message(11, 11, 111));
        // The fake-type variants behave the same way, here with every key set to 0.
        repo.deleteAllImMessagesByFake(10, DEFAULT);
        repo.deleteAllImMessagesByFake(11, DEFAULT);
        all.clear();
        for (ImSession session : repo.getImSessions(0, 10, 0, DEFAULT)) {
            all.add(new Pair2<>(session, new SessionKey(0)));
        }
        repo.deleteImSessionsByFake(all);
        assertEquals(Arrays.asList(7L), sessionUids(repo.getImSessions(0, 10, 0, DEFAULT)));
    }
}
