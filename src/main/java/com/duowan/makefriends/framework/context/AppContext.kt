package com.duowan.makefriends.framework.context

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import app.context.AppContextHolder

/** The application's context, for code that has none of its own at hand. */
object AppContext {
    @JvmStatic
    fun getApplicationContext(): Context = AppContextHolder.getContext()

    @JvmField
    val instance: AppContext = this

    val context: Context
        @JvmName("context") get() = AppContextHolder.getContext()

    val applicationContext: Context
        @JvmName("applicationContext") get() = AppContextHolder.getContext()

    @JvmStatic
    fun asContext(): Context = AppContextHolder.getContext()

    /** True in a debuggable build. */
    fun isDebug(): Boolean = (getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun getApplication(): Application = AppContextHolder.getContext().applicationContext as Application

    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext()
}
