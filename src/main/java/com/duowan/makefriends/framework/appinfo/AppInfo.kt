package com.duowan.makefriends.framework.appinfo

import android.content.pm.ApplicationInfo
import com.duowan.makefriends.framework.context.AppContext

/** Facts about the installed app. */
object AppInfo {
    @JvmField
    val instance: AppInfo = this

    @JvmStatic
    fun isDebug(): Boolean =
        AppContext.getApplicationContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getAppVersion(): String {
        val context = AppContext.getApplicationContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun getPackageName(): String = AppContext.getApplicationContext().packageName

    /** Timing checks (slow-callback warnings); on in debuggable builds. */
    val metrics = Metrics()

    class Metrics {
        fun isEnabled(): Boolean = isDebug()
    }
}
