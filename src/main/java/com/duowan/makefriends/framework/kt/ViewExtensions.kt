package com.duowan.makefriends.framework.kt

import android.widget.TextView

/** Redraws the text every speed ms while it is shown (a moving decoration); 0 or less: never. */
fun TextView.setInvalidateSpeed(speed: Long) {
    if (speed <= 0) return
    postOnAnimationDelayed(object : Runnable {
        override fun run() {
            if (!isAttachedToWindow) return
            invalidate()
            postOnAnimationDelayed(this, speed)
        }
    }, speed)
}
