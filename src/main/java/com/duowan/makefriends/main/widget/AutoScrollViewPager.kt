package com.duowan.makefriends.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.context.AppContextHolder
import com.duowan.makefriends.main.MainModel

/**
 * The home banner pager: turns to the next banner every few seconds while started, and shows the
 * server's broadcast over the banners with a close button. A broadcast other than the one shown
 * last is shown even when the old one was closed, and the reset listener is told.
 */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    interface OnBroadcastResetListener {
        fun onBroadcastReset()
    }

    private val broadcastView = TextView(context).apply { visibility = View.GONE }
    private var resetListener: OnBroadcastResetListener? = null
    private var shownBroadcast = ""
    private val scroller = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                currentItem = (currentItem + 1) % count
            }
            postDelayed(this, INTERVAL_MS)
        }
    }

    init {
        addView(broadcastView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun startAutoScroll() {
        removeCallbacks(scroller)
        postDelayed(scroller, INTERVAL_MS)
    }

    fun stopAutoScroll() = removeCallbacks(scroller)

    fun setOnBroadcastCloseListener(listener: OnClickListener) = broadcastView.setOnClickListener(listener)

    fun setmOnBroadcastResetListener(listener: OnBroadcastResetListener) {
        resetListener = listener
    }

    /** Shows the model's broadcast unless closed; a new broadcast counts as not closed. */
    fun initComBroadcastView(closed: Boolean) {
        val text = AppContextHolder.get().getModel(MainModel::class.java).broadcastText
        var hidden = closed
        if (text != shownBroadcast) {
            shownBroadcast = text
            resetListener?.onBroadcastReset()
            hidden = false
        }
        broadcastView.text = text
        setBroadcastVisival(!hidden && text.isNotEmpty())
    }

    fun setBroadcastVisival(visible: Boolean) {
        broadcastView.visibility = if (visible) View.VISIBLE else View.GONE
        broadcastView.bringToFront()
    }

    /** Takes the broadcast off the screen until initComBroadcastView shows it again. */
    fun removeBroadcastMsg() {
        broadcastView.visibility = View.GONE
    }

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
