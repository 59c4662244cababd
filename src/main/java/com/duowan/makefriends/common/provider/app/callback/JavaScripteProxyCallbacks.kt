package com.duowan.makefriends.common.provider.app.callback

import android.view.View

/** Requests from web pages to the screens that host them. */
interface JavaScripteProxyCallbacks {
    interface OnSetSizeCallback {
        /** The page in [view] asks for this size, in dp. */
        fun onSetSize(width: Double, height: Double, view: View)
    }

    interface OnCloseWindowWithUrlCallback {
        /** Close the web screens showing [url]. */
        fun onCloseWindowWithUrl(url: String)
    }
}
