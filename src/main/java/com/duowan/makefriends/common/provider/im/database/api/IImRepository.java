package com.duowan.makefriends.common.provider.im.database.api;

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
}
