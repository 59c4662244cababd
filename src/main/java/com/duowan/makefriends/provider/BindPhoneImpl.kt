package com.duowan.makefriends.provider

import android.content.Context
import android.content.pm.PackageManager

/** Phone binding: the carrier one-tap key comes from the app's "jiguang_app_key" meta-data. */
class BindPhoneImpl(private val context: Context) : com.duowan.makefriends.common.provider.app.IBindPhoneApi {
    override fun getJiguangKey(): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("jiguang_app_key") ?: ""
}
