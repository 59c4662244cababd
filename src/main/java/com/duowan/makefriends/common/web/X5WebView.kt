package com.duowan.makefriends.common.web

import android.content.Context
import com.duowan.makefriends.certify.CertifyWebView

/** The app's web view; the certify pages open in it too, so it is a CertifyWebView. */
class X5WebView(context: Context) : CertifyWebView(context)
