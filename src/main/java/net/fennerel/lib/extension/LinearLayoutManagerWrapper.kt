package net.fennerel.lib.extension

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The app's LinearLayoutManager, made the same way wherever a list is vertical or horizontal. */
open class LinearLayoutManagerWrapper @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {
    /** Whether item changes may animate ahead of layout; the stand-in list animates nothing either way. */
    private var predictiveAnimations = true

    fun setPredictiveAnimationsSupported(supported: Boolean) {
        predictiveAnimations = supported
    }
}
