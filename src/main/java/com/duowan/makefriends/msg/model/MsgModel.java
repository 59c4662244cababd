package com.duowan.makefriends.msg.model;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;

import app.core.service.ServiceLocator;
import app.feedback.callback.ResultCallback;

/** IM message actions of the screens. */
public class MsgModel {

    /** Deletes message msgId of the chat with uid; callback is told on the main thread. */
    public void removeImMessage(long uid, long msgId, int fakeType, ResultCallback callback) {
        ServiceLocator.get(IImRepository.class).removeImMessage(uid, msgId, fakeType, callback);
    }
}
