package com.duowan.makefriends.framework.kt

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity

/** The FragmentActivity behind this context, unwrapping context wrappers; null when there is none. */
fun Context.findActivity(): FragmentActivity? {
    var c: Context? = this
    while (c is ContextWrapper) {
        if (c is FragmentActivity) return c
        c = c.baseContext
    }
    return null
}

/** The FragmentActivity the view is shown in, or null. */
fun View.findActivity(): FragmentActivity? = context.findActivity()

/** The FragmentActivity the view is shown in, or null. */
fun View.getActivity(): FragmentActivity? = findActivity()
