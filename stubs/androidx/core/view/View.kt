// Stand-in for AndroidX core-ktx's View extensions (core is served only as an AAR).
package androidx.core.view

import android.view.View

/** VISIBLE when true, GONE when false. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** GONE when true, VISIBLE when false. */
var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }

/** INVISIBLE when true, VISIBLE when false. */
var View.isInvisible: Boolean
    get() = visibility == View.INVISIBLE
    set(value) {
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }
