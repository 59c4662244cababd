package com.duowan.makefriends.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.duowan.makefriends.common.provider.settings.IUriGo
import com.duowan.makefriends.util.Navigator

/** Web addresses open in the app's web screen; any other uri goes to whatever screen handles it. */
class UriGoImpl : IUriGo {
    override fun uriGo(uri: String, context: Context) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            Navigator.openUrl(context, uri)
        } else {
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}
