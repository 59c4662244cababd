package com.duowan.makefriends.framework.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

/** An icon with an optional red point at its top right corner. */
class PointImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private var inListView = true
    var isPointShown = false
        private set

    /** Outside a list the view redraws itself at once when the point changes. */
    fun setInListView(inList: Boolean) {
        inListView = inList
    }

    fun showPoint(show: Boolean) {
        isPointShown = show
        if (!inListView) invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isPointShown) canvas.drawCircle(width - RADIUS, RADIUS, RADIUS, paint)
    }

    private companion object {
        const val RADIUS = 8f
    }
}
