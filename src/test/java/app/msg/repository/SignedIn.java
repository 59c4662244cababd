package app.msg.repository;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.relation.data.database.Friend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.os.Looper;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;

import com.hummer.im.HMR;
import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.id.User;

import app.core.service.ServiceLocator;
import app.util.executor.BackgroundExecutor;

import static org.robolectric.Shadows.shadowOf;

/** Signs a user in as the app does and waits until the repositories have opened that user's tables. */
public final class SignedIn {

    private SignedIn() {
    }

    public static RepositoryManager as(long uid) throws InterruptedException {
        ServiceLocator.get(ILogin.class).setMyUid(uid);
        settle("RepositoryManager");
        return (RepositoryManager) ServiceLocator.get(IImRepository.class);
    }

    /** Waits until the named background thread has run everything posted to it so far. */
    public static void settle(String thread) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.prepare(thread).post(done::countDown);
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError(thread + " thread did not finish");
        }
    }

    /**
     * Runs the main looper and the repositories' thread in turn, twice (the store's work may post to
     * the main thread, which asks the store again), then the main looper again.
     */
    public static void settleAll() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            settle("RepositoryManager");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the IM service a message from uid from to the signed-in user, as the IM server would push it. */
    public static void deliver(long from, String uuid, long time, String text) {
        com.hummer.im.model.chat.Message message = new com.hummer.im.model.chat.Message(
                new User(ServiceLocator.get(ILogin.class).getMyUid()), new Text(text));
        message.sender = new User(from);
        message.uuid = uuid;
        message.timestamp = time;
        HMR.deliver(message);
    }

    /** Saves a message from uid 7 that arrived. */
    public static void saveReceived(MessageRepository repo, long msgId, String text) {
        ImMessage message = ImMessage.newImMessage(msgId, 7, 100 + msgId, text);
        message.hmrId = "h" + msgId;
        message.status = Message.SendStatus.SUCCESS;
        repo.saveImMessage(message);
    }

    /** Opens user 5's friend table with the given friends, as the server's list would fill it. */
    public static void friends(long... uids) {
        RelationRepository relation = ((RepositoryManager) ServiceLocator.get(IImRepository.class)).relationRepository;
        relation.init(5L);
        for (long uid : uids) {
            relation.saveFriend(new Friend(uid));
        }
    }
}
