/*
 * Lets Java callers build a float animator of a view property in one static call, with the values
 * passed on as given.
 */
package com.duowan.makefriends.framework.anim

import android.animation.ObjectAnimator
import android.view.View

/** Property animators of views. */
object ObjectAnimators {
    @JvmStatic
    fun ofFloat(view: View, property: String, vararg values: Float): ObjectAnimator = ObjectAnimator.ofFloat(view, property, *values)
}
