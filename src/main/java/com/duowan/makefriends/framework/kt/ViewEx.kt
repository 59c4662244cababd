package com.duowan.makefriends.framework.kt

import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner

/** The lifecycle owner (activity) the view is shown in, or null when its context has none. */
fun View.getOwner(): LifecycleOwner? {
    var c = context
    while (c is ContextWrapper) {
        if (c is LifecycleOwner) return c
        c = c.baseContext
    }
    return null
}
