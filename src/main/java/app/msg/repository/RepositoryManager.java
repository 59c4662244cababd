/*
 * Opens one SQLite file through ORMLite and hands the same connection source to five repositories.
 * A successful sign-in posts openUser to a background handler. openUser points each repository at
 * the user's uid, moves an old IM database in when one opens, and then refreshes the unread count.
 * Each IImRepository query and write is posted to that same handler, so calls posted after a
 * sign-in run after that user's openUser. Results come back either by a post to the main thread or
 * by ServiceLocator callbacks fired on the db thread.
 */
package app.msg.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.duowan.makefriends.common.provider.im.callback.IMsgCallbacksKt;
import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.login.callback.LoginCallback;
import com.duowan.makefriends.im.ImProviderImpl;
import com.duowan.makefriends.msg.notification.MsgCallbacks;
import com.duowan.makefriends.musicstub.db.LocalMusicRepository;
import com.duowan.makefriends.qymomentstub.messagedb.MomentMessageRepository;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import java.util.function.Consumer;

import app.base.kit.core.model.Pair2;
import app.common.core.feedback.data.bean.login.LoginResult;
import app.core.gift.ExchangeGiftRepository;
import app.feedback.callback.ResultCallback;
import app.core.service.ServiceLocator;
import app.util.executor.BackgroundExecutor;
import base.log.Logger;

/**
 * Owns the app's database and the repositories kept in it. When a user signs in, every repository
 * switches to that user's tables and the user's old IM database is moved in. All database work
 * runs in order on one background thread.
 */
public class RepositoryManager implements IImRepository, LoginCallback.LoginNotificationCallback {

    /**
     * All five repositories share the connection source built in the constructor, so they read and
     * write the same repository.db.
     */
    public final MessageRepository messageRepository;
    public final RelationRepository relationRepository;
    public final ExchangeGiftRepository exchangeGiftRepository;
    public final LocalMusicRepository localMusicRepository;
    public final MomentMessageRepository momentMessageRepository;

    private final Context context;
    /**
     * Every database task is posted here; one handler runs its tasks one at a time, so a write
     * posted before a read finishes before that read starts.
     */
    private final Handler dbThread = BackgroundExecutor.prepare("RepositoryManager");
    /**
     * volatile because it is written on the db thread and read by getUnreadCount on other threads;
     * a reader then sees the latest write.
     */
    private volatile int unreadCount;

    public RepositoryManager(Context context) {
        this.context = context;
        // Schema version 1 with an empty onCreate and onUpgrade, so the helper itself creates and
        // changes no tables.
        ConnectionSource source = new AndroidConnectionSource(new SQLiteOpenHelper(context, "repository.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        messageRepository = new MessageRepository(source);
        relationRepository = new RelationRepository(source);
        exchangeGiftRepository = new ExchangeGiftRepository(source);
        localMusicRepository = new LocalMusicRepository(source);
        momentMessageRepository = new MomentMessageRepository(source);
    }

    public static MessageRepository getRepository(RepositoryManager manager) {
        return manager.messageRepository;
    }

    @Override
    public void onLoginSucceededNotification() {
        // The uid is read on the notifying thread when the notification arrives, and captured for
        // the posted task.
        long uid = ServiceLocator.get(ILogin.class).getMyUid();
        dbThread.post(() -> openUser(uid));
    }

    @Override
    public void onLoginFailedNotification(LoginResult loginResult) {
    }

    /**
     * The repositories switch to uid first, because the mover is built on messageRepository and
     * needs it opened for this user. The unread count is read last, so it includes any moved
     * messages.
     */
    private void openUser(long uid) {
        Logger.info("RepositoryManager", "openUser uid=%d", uid);
        messageRepository.initDaos(uid);
        relationRepository.init(uid);
        exchangeGiftRepository.init(uid);
        localMusicRepository.initRepository(uid);
        momentMessageRepository.initRepository(uid);
        RepositoryMover mover = new RepositoryMover(messageRepository, context);
        // The move steps run only when openDb returns true; otherwise only the unread count is
        // refreshed.
        if (mover.openDb(uid)) {
            mover.moveImMessages();
            mover.moveFeedMessages();
            mover.moveFriendRequests();
            mover.cleanUp();
        }
        updateUnreadCount(messageRepository.getUnreadImMessageCount());
    }

    @Override
    public void updateUnreadCount(int count) {
        unreadCount = count;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public void queryImMessages(long uid, int offset, int limit) {
        // The task carries this manager and the paging window to the db thread; offset and limit
        // pass through unchanged.
        QueryImMessagesTask task = new QueryImMessagesTask();
        task.repository = this;
        task.uid = uid;
        task.offset = offset;
        task.limit = limit;
        dbThread.post(task);
    }

    @Override
    public void queryImSession(boolean fake, int limit) {
        // The fake flag picks which sessions are read, TYPE_ALT or TYPE_DEFAULT, and is echoed in
        // the callback so the listener knows which list came back. The first and third arguments
        // to getImSessions are fixed at 0.
        int fakeType = fake ? Message.FakeType.TYPE_ALT : Message.FakeType.TYPE_DEFAULT;
        dbThread.post(() -> ServiceLocator.callback(MsgCallbacks.ImSessionsCallBack.class)
                .onImSessionsBack(fake, messageRepository.getImSessions(0, limit, 0, fakeType)));
    }

    @Override
    public void removeImMessage(long uid, long msgId, int fakeType, ResultCallback callback) {
        // The delete runs on the db thread, and only its boolean result crosses to the main
        // thread, where callback runs.
        dbThread.post(() -> {
            boolean deleted = messageRepository.deleteImMessage(uid, fakeType, msgId);
            BackgroundExecutor.getMainHandler().post(() -> callback.onResult(deleted));
        });
    }

    @Override
    public void saveImMessage(ImMessage message) {
        dbThread.post(() -> {
            // Listeners hear of the change only when saveImMessage returns true; a false result
            // posts nothing further.
            if (messageRepository.saveImMessage(message)) {
                changed(message.getUid(), message.getMsgId());
            }
        });
    }

    @Override
    public void reCallMessage(long uid, String uniqueMsgId) {
        dbThread.post(() -> {
            // A null result means nothing was recalled, and no listener is told. Otherwise the
            // change is reported under the id of the pair's first message.
            Pair2<ImMessage, ImMessage> recalled = messageRepository.reCallMessage(uid, uniqueMsgId);
            if (recalled != null) {
                changed(uid, recalled.getFirst().getMsgId());
            }
        });
    }

    @Override
    public void updateMsgText(long id, String msgText) {
        dbThread.post(() -> messageRepository.updateMsgTextById(id, msgText));
    }

    @Override
    public void markImMessageRead(long uid) {
        dbThread.post(() -> messageRepository.markImMessageRead(uid));
    }

    @Override
    public void queryDraft(long uid, Consumer<String> callback) {
        dbThread.post(() -> {
            String draft = messageRepository.getDraft(uid, Message.FakeType.TYPE_DEFAULT);
            BackgroundExecutor.getMainHandler().post(() -> callback.accept(draft));
        });
    }

    @Override
    public void updateDraft(long uid, String draft) {
        // The draft is always kept under TYPE_DEFAULT, the same type queryDraft reads, so a draft
        // written here is the one read back.
        dbThread.post(() -> messageRepository.updateDraft(uid, Message.FakeType.TYPE_DEFAULT, draft));
    }

    /** Runs on the store's thread after message msgId of the chat with uid changed: the chat is told, then the sessions. */
    private void changed(long uid, long msgId) {
        ServiceLocator.callback(IMsgCallbacksKt.ImMessageChanged.class).onImMessageChanged(uid, msgId);
        sessionsChanged();
    }

    /** Runs on the store's thread after a change: the new unread total, and the session list read again. */
    public void sessionsChanged() {
        // The count is stored before the callback fires, so a listener that calls getUnreadCount
        // sees the new value. queryImSession only posts a task, which runs after the current db
        // task ends.
        updateUnreadCount(messageRepository.getUnreadImMessageCount());
        ServiceLocator.callback(MsgCallbacks.UpdateUnreadCount.class).onUpdateUnreadCount();
        queryImSession(false, ImProviderImpl.SESSION_LIMIT);
    }
}
