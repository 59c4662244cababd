/*
 * Holds one TextView built in code, set to a single line that scrolls without end; show sets the
 * text and reveals the layout.
 */
package com.duowan.makefriends.room.widget.marquee

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** A one-line banner whose text runs across it. */
class MarqueeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val textView = TextView(context)

    init {
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        textView.marqueeRepeatLimit = -1
        addView(textView)
    }

    fun show(text: String) {
        textView.text = text
        // Selecting the text starts its marquee without focus.
        textView.isSelected = true
        visibility = VISIBLE
    }
}
