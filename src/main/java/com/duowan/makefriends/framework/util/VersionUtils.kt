package com.duowan.makefriends.framework.util

import android.content.Context
import android.content.pm.ApplicationInfo

/** Facts about the build the app runs as. */
object VersionUtils {
    /** True for a debuggable (development) build. */
    @JvmStatic
    fun isDebugVersion(context: Context): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
