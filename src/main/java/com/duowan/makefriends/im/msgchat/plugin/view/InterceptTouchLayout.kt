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

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touch?.invoke(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touch?.invoke(false)
        }
        return false
    }
}
