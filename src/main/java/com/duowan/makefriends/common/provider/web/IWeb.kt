package com.duowan.makefriends.common.provider.web

import android.app.Activity
import android.content.Context

/** Opens web pages inside the app. */
interface IWeb {
    /** Opens url in the app's web screen; titleRes names the page for the caller (the screen shows the page's own title). */
    fun navigateWeb(context: Context, url: String, titleRes: Int = 0)

    /** Opens url over the current screen (here: the app's web screen); share is whether the page may be shared. */
    fun navigateFloatingWebDialog(activity: Activity?, share: Boolean, url: String) {
        activity?.let { navigateWeb(it, url) }
    }
}
