package com.duowan.makefriends.common.web

import android.content.Context
import android.webkit.WebView

/** The app's web view, on the platform WebView. */
class X5WebView(context: Context) : WebView(context)
