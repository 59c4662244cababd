package com.duowan.makefriends.framework.ui.tabstrip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** One tab per page of a ViewPager, titled by its adapter; the selected tab is underlined. */
class PagerSlidingTabStrip(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8966FF") }
    private var selected = 0

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    fun setViewPager(pager: ViewPager) {
        removeAllViews()
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        selected = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                selected = position
                invalidate()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = getChildAt(selected) ?: return
        val h = resources.displayMetrics.density * 3
        canvas.drawRect(tab.left.toFloat(), height - h, tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
