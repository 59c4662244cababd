package com.duowan.makefriends.common.richtext2

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import org.json.JSONArray

/**
 * Shows a message's rich text: a list of runs, each {"text": …, "color": "#RRGGBB"}, a run
 * without a (valid) colour keeping the view's own text colour.
 */
object XhRichTextHelper {
    fun render(textView: TextView, node: JSONArray) {
        val text = SpannableStringBuilder()
        for (i in 0 until node.length()) {
            val run = node.optJSONObject(i) ?: continue
            val start = text.length
            text.append(run.optString("text"))
            val color = run.optString("color")
            if (color.isNotEmpty()) {
                try {
                    text.setSpan(ForegroundColorSpan(Color.parseColor(color)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } catch (e: IllegalArgumentException) {
                }
            }
        }
        textView.text = text
    }
}
