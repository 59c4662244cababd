package com.duowan.makefriends.msg.model;

import com.duowan.makefriends.common.provider.im.api.IImProvider;
import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.msg.bean.TrueWordMessage;

import app.core.service.ServiceLocator;
import app.feedback.callback.ResultCallback;

/** IM message actions of the screens. */
public class MsgModel {

    /** Deletes message msgId of the chat with uid; callback is told on the main thread. */
    public void removeImMessage(long uid, long msgId, int fakeType, ResultCallback callback) {
        ServiceLocator.get(IImRepository.class).removeImMessage(uid, msgId, fakeType, callback);
    }

    /**
     * Sends the text of the answer answerId to the asker of the true-word question as a chat
     * message, and marks the question answered; an id the question does not offer sends nothing.
     */
    public void answerTrueWord(TrueWordMessage message, int answerId) {
        if (message.getAnswers() == null) {
            return;
        }
        for (TrueWordMessage.Answer answer : message.getAnswers()) {
            if (answer.id == answerId) {
                message.setSelfSelected(true);
                ServiceLocator.get(IImRepository.class).updateMsgText(message.getId(), message.getMsgText());
                ServiceLocator.get(IImProvider.class).sendMsg(message.getUid(), answer.text);
                return;
            }
        }
    }
}
