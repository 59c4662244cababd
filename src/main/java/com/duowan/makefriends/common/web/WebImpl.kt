package com.duowan.makefriends.common.web

import android.content.Context
import com.duowan.makefriends.common.provider.web.IWeb
import com.duowan.makefriends.util.Navigator

/** Opens web pages in the app's web screen. */
class WebImpl : IWeb {
    override fun navigateWeb(context: Context, url: String, titleRes: Int) = Navigator.openWebPage(context, url, titleRes)
}
