package com.duowan.makefriends.sdkp.svc

/** SvcApi notifications, delivered through ServiceLocator.callback. */
interface SvcApiCallback {
    interface SvcReady {
        fun onSvcReady()
    }
}
