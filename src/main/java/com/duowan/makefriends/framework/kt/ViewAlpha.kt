package com.duowan.makefriends.framework.kt

import android.view.View

/** Sets visibility with a short fade: fades in to VISIBLE, or fades out and then sets it, unless it was changed meanwhile. */
fun View.setVisibilityWithAlpha(visibility: Int) {
    animate().cancel()
    if (visibility == View.VISIBLE) {
        alpha = 0f
        this.visibility = View.VISIBLE
        animate().alpha(1f).setDuration(200).start()
    } else {
        animate().alpha(0f).setDuration(200).withEndAction {
            if (this.visibility == View.VISIBLE) this.visibility = visibility
            alpha = 1f
        }.start()
    }
}
