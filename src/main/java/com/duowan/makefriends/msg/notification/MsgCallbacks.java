package com.duowan.makefriends.msg.notification;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.msg.repository.ImSession;

import java.util.List;

/** Notifications from the IM store, delivered through ServiceLocator.callback. */
public interface MsgCallbacks {

    interface UpdateUnreadCount {
        void onUpdateUnreadCount();
    }

    interface MsgRepositoryCallBack {
        void onImMessagesBack(long uid, int type, List<ImMessage> messages);
    }

    /** The chat sessions read by IImRepository.queryImSession, newest first. */
    interface ImSessionsCallBack {
        void onImSessionsBack(boolean fake, List<ImSession> sessions);
    }
}
