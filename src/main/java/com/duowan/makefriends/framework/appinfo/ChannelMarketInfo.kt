package com.duowan.makefriends.framework.appinfo

import android.content.pm.PackageManager
import com.duowan.makefriends.framework.context.AppContext

/** The market channel the app was shipped through: the manifest's CHANNEL meta-data. */
object ChannelMarketInfo {
    @JvmStatic
    fun getChannel(): String {
        val context = AppContext.getApplicationContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: "official"
    }
}
