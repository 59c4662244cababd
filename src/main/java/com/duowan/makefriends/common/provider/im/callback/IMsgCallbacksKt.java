package com.duowan.makefriends.common.provider.im.callback;

/** IM notifications, delivered through ServiceLocator.callback. */
public interface IMsgCallbacksKt {

    interface ImMessageChanged {
        void onImMessageChanged(long uid, long msgId);
    }
}
