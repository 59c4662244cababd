// Stand-in for AndroidX core-ktx's View extensions (core is served only as an AAR).
package androidx.core.view

import android.view.View

/** VISIBLE when true, GONE when false. */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
