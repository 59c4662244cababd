/*
 * Builds one equal-width TextView tab per adapter page and keeps a selected index in step with the
 * pager through one page-change listener. The index picks which tab gets the press text size and
 * which tab is underlined. Page events go on to the SlidingTabListener, with the old page added on
 * selection. Tabs are rebuilt only by setViewPager.
 */
package com.duowan.makefriends.framework.ui.tabstrip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** One tab per page of a ViewPager, titled by its adapter; the selected tab is underlined. */
class PagerSlidingTabStrip(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Told of the pager's page changes; onPageSelected also gets the page selected before. */
    interface SlidingTabListener {
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

        fun onPageScrollStateChanged(state: Int)

        fun onPageSelected(oldPosition: Int, newPosition: Int)
    }

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8966FF") }
    private var selected = 0
    private var listener: SlidingTabListener? = null
    private var pager: ViewPager? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null
    private var textSize = 0
    private var pressTextSize = 0

    fun setOnPageChangeListener(listener: SlidingTabListener) {
        this.listener = listener
    }

    /** The tabs' text size in px; the selected tab uses the press size. */
    fun setTextSize(px: Int) {
        textSize = px
        styleTabs()
    }

    fun setPressTextSize(px: Int) {
        pressTextSize = px
        styleTabs()
    }

    private fun styleTabs() {
        for (i in 0 until childCount) {
            // A size of 0 means not set, so that tab keeps its TextView's own size.
            val size = if (i == selected) pressTextSize else textSize
            if (size > 0) (getChildAt(i) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
    }

    init {
        orientation = HORIZONTAL
        // Without this a LinearLayout with no background skips onDraw, and the underline would
        // never show.
        setWillNotDraw(false)
    }

    fun setViewPager(pager: ViewPager?) {
        removeAllViews()
        // With no pager or no adapter the strip stays empty.
        val adapter = pager?.adapter ?: return
        for (i in 0 until adapter.count) {
            // Width 0 with weight 1 gives every tab the same share of the strip.
            addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                // A tap only moves the pager; selection and styling follow from its
                // onPageSelected.
                setOnClickListener { pager.currentItem = i }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        selected = pager.currentItem
        styleTabs()
        // Listened to once per pager, so a pager set again after its adapter changed is not told twice.
        if (this.pager !== pager) {
            // Detaches from the pager used before, so that pager no longer moves this strip.
            pageListener?.let { this.pager?.removeOnPageChangeListener(it) }
            this.pager = pager
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    // The old index is read before it is overwritten, so the listener gets both
                    // pages.
                    val old = selected
                    selected = position
                    styleTabs()
                    // The underline is drawn by this view, not by the tabs, so this view must
                    // redraw itself for the underline to move.
                    invalidate()
                    listener?.onPageSelected(old, position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    listener?.onPageScrollStateChanged(state)
                }
            }.also { pageListener = it })
        }
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = getChildAt(selected) ?: return
        // At density 2 the underline is the bottom 6 px, spanning the selected tab from its left
        // edge to its right edge.
        val h = resources.displayMetrics.density * 3
        canvas.drawRect(tab.left.toFloat(), height - h, tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
