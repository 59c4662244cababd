package com.duowan.makefriends.im.msgchat.plugin.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** Tells whether a finger is on it (true on press, false on lift or cancel), leaving the touch to its children. */
class InterceptTouchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var touch: ((Boolean) -> Unit)? = null

    fun setTouch(listener: (Boolean) -> Unit) {
        touch = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Seen here, not in onInterceptTouchEvent, which later events skip once a child (the pager,
        // when dragged) asks its parents not to intercept.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touch?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touch?.invoke(false)
        }
        val handled = super.dispatchTouchEvent(ev)
        if (!handled && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // No further events of this gesture will arrive here, so report the finger as gone now.
            touch?.invoke(false)
        }
        return handled
    }
}
