package com.duowan.makefriends.common.provider.im.database.api;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;

import java.util.function.Consumer;

import app.feedback.callback.ResultCallback;

/** The signed-in user's IM store. */
public interface IImRepository {
    /** Records the total of unread messages across all chats. */
    void updateUnreadCount(int count);

    int getUnreadCount();

    /** Reads one page of the chat with uid in the background; MsgRepositoryCallBack gets it. */
    void queryImMessages(long uid, int offset, int limit);

    /** Deletes message msgId of the chat with uid; callback is told on the main thread. */
    void removeImMessage(long uid, long msgId, int fakeType, ResultCallback callback);

    /** Reads the newest limit sessions (of fake chats when fake) in the background; ImSessionsCallBack gets them. */
    void queryImSession(boolean fake, int limit);

    /** Saves message in the background; the chat, the unread total and the sessions follow. */
    void saveImMessage(ImMessage message);

    /** Marks the recall of the chat with uid's message uniqueMsgId in the background; the chat follows. */
    void reCallMessage(long uid, String uniqueMsgId);

    /** Keeps msgText as the text of the stored message with row id id, in the background. */
    void updateMsgText(long id, String msgText);

    /** Marks the chat with uid read in the background; the unread total follows. */
    void markImMessageRead(long uid);

    /** Reads the draft of the chat with uid in the background; callback gets it on the main thread. */
    void queryDraft(long uid, Consumer<String> callback);

    /** Keeps draft as the chat with uid's draft, in the background. */
    void updateDraft(long uid, String draft);
}
