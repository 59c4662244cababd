package com.duowan.makefriends.framework.appinfo

import android.content.pm.ApplicationInfo
import app.context.AppContextHolder

/** Facts about the installed app. */
object AppInfo {
    @JvmStatic
    fun isDebug(): Boolean =
        AppContextHolder.getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getAppVersion(): String {
        val context = AppContextHolder.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The client key the currency service gets with recharge orders: package and version. */
    @JvmStatic
    fun getKey(): String = getPackageName() + "/" + getAppVersion()

    @JvmStatic
    fun getPackageName(): String = AppContextHolder.getContext().packageName

    /** Timing checks (slow-callback warnings); on in debuggable builds. */
    val metrics = Metrics()

    class Metrics {
        fun isEnabled(): Boolean = isDebug()
    }
}
