package com.duowan.makefriends.main;

/** Notifications of the main screen, sent through ServiceLocator.callback. */
public interface Callbacks {
    interface BroadcastConfigCallBack {
        void onBroadcastUpdate();
    }

    interface OnInitReadyCallback {
        void onInitReady();
    }

    interface DoubleTapCallBack {
        void onDoubleTapCallBack();
    }
}
