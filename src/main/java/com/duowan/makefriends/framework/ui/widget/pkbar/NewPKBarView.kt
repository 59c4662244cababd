/*
 * Draws a blue left part and a red right part split at an x that grows with the first side's share
 * of the total score, and reports that x to a listener on each new score.
 */
package com.duowan.makefriends.framework.ui.widget.pkbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.base.lib.common.widget.pkbar.data.PkBarScore

/** A bar split between two sides by their scores (equal halves at 0:0); tells where the split is. */
class NewPKBarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var score = PkBarScore(0, 0)
    private var valueListener: ((Int) -> Unit)? = null

    /** Hears the split's x (px) whenever the scores change. */
    fun setValueListener(listener: (Int) -> Unit) {
        valueListener = listener
    }

    fun getScore() = score

    fun addValue(score: PkBarScore) {
        this.score = score
        valueListener?.invoke(splitX())
        invalidate()
    }

    private fun splitX(): Int {
        val total = score.one + score.two
        // Example: width 300 and scores 1 and 2 give 300 * 1 / 3 = 100; a total of 0 splits in the
        // middle. Before layout the width is 0, so the listener hears 0.
        return if (total <= 0) width / 2 else (width * score.one / total).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        val split = splitX().toFloat()
        paint.color = Color.parseColor("#3AB1FF")
        canvas.drawRect(0f, 0f, split, height.toFloat(), paint)
        paint.color = Color.parseColor("#FF6161")
        canvas.drawRect(split, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
