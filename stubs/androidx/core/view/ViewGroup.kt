// Stand-in for AndroidX core-ktx's ViewGroup extensions (core is served only as an AAR).
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The group's children, in order. */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
