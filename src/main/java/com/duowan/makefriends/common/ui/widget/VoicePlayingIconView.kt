/*
 * Splits its width into five equal slots and fills slots 0, 2 and 4 with bars that reach the
 * bottom. Each bar's top is a fixed fraction of the height, so the mark is a static shape that
 * setColor only recolours.
 */
package com.duowan.makefriends.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The "voice on" mark of a room: three bars drawn in the given colour. */
class VoicePlayingIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val bar = width / 5f
        for (i in 0..2) {
            // The tops come out at 0.35, 0.5 and 0.2 of the height for bars 0, 1 and 2.
            val top = height * (0.2f + 0.3f * ((i + 1) % 3) / 2f)
            canvas.drawRect(bar * (2 * i), top, bar * (2 * i + 1), height.toFloat(), paint)
        }
    }
}
