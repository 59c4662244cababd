package com.duowan.makefriends.framework.context

import android.content.Context
import app.context.AppContextHolder

/** The application's context, for code that has none of its own at hand. */
object AppContext {
    @JvmStatic
    fun getApplicationContext(): Context = AppContextHolder.getContext()
}
