package com.duowan.makefriends.home.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The unread badge of a session row: the count, "99+" above 99. */
class SessionUnreadRedPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    var count: Int = 0
        set(value) {
            field = value
            text = if (value > 99) "99+" else value.toString()
        }
}
