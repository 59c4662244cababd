package com.duowan.makefriends.common.network

/** Svc connection changes, delivered through ServiceLocator.callback. */
interface SvcStatusChangeNotify {
    interface SvcReadyNotify {
        fun onSvcReady(ready: Boolean)
    }
}
