package com.duowan.makefriends.common.script

import android.graphics.Typeface
import android.widget.TextView

/** Sets the bold face used for numbers and counts. */
fun TextView.applyFont() {
    typeface = Typeface.DEFAULT_BOLD
}
