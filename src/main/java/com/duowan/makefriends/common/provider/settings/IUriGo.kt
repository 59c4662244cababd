package com.duowan.makefriends.common.provider.settings

import android.content.Context

/** Opens an app or web uri. */
interface IUriGo {
    fun uriGo(uri: String, context: Context)
}
