package com.duowan.makefriends.framework.appinfo

import android.content.pm.PackageManager
import app.context.AppContextHolder

/** The market channel the app was shipped through: the manifest's CHANNEL meta-data. */
object ChannelMarketInfo {
    @JvmStatic
    fun getChannel(): String {
        val context = AppContextHolder.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: "official"
    }
}
