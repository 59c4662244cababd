package com.duowan.makefriends.common.httputil

import android.content.Context
import android.net.Uri
import app.context.AppContextHolder

/** Where the app's servers are: the "setting" preferences, pointing at this machine unless a run sets them. */
object HttpProvider {
    @JvmStatic
    fun getWebBaseUrl(): String = AppContextHolder.getContext()
        .getSharedPreferences("setting", Context.MODE_PRIVATE).getString("webBaseUrl", "http://127.0.0.1")!!

    /** The API, image, page, statistics and CDN servers: all the host of the web base URL. */
    @JvmStatic
    fun getApiHost(): String = Uri.parse(getWebBaseUrl()).host ?: "127.0.0.1"

    @JvmStatic
    fun getImageHost(): String = getApiHost()

    @JvmStatic
    fun getH5Host(): String = getApiHost()

    @JvmStatic
    fun getStatHost(): String = getApiHost()

    @JvmStatic
    fun getCdnHost(): String = getApiHost()
}
