package com.duowan.makefriends.common.provider.sdkmiddleware.callback;

/** Svc notifications, delivered through ServiceLocator.callback. */
public interface SvcCallbacks {

    interface SvcReady {
        void onSvcReady();
    }
}
