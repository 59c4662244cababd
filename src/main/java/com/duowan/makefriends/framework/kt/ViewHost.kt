package com.duowan.makefriends.framework.kt

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/** The activity the view is shown in, or the view's context when it has none. */
fun View.findHost(): Context {
    var c: Context? = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return context
}
