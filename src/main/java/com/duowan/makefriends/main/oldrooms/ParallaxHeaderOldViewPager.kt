/*
 * Inflates its layout into itself and looks up its parts once, at construction. setRoomTabInfos
 * gives the same tab list to the pager's adapter and to the button strip, so button index and page
 * position match. Tab buttons and setCurrentShowTab both move the pager, and the two hide setters
 * collapse the marquee or the banner pager.
 */
package com.duowan.makefriends.main.oldrooms

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import base.app.core.biz.proto.home.list.RoomTab
import com.duowan.makefriends.main.widget.AutoScrollViewPager
import com.duowan.makefriends.room.widget.MarqueeTextView
import com.duowan.xunyou.R

/**
 * The home rooms page's body: the announcement marquee, the banner pager, a strip with a button
 * per tab, and the pager of the tabs' room pages below them.
 */
class ParallaxHeaderOldViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val marqueeLayout: View
    private val marqueeText: MarqueeTextView
    val autoScrollViewPager: AutoScrollViewPager
    private val tabStrip: LinearLayout
    private val pager: ViewPager
    val pagerAdapter: ParallaxPagerOldAdapter

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_parallax_header_pager, this, true)
        marqueeLayout = findViewById(R.id.home_marquee_layout)
        marqueeText = findViewById(R.id.home_marquee_text)
        autoScrollViewPager = findViewById(R.id.home_banner_pager)
        tabStrip = findViewById(R.id.home_tab_strip)
        pager = findViewById(R.id.home_tab_pager)
        pagerAdapter = ParallaxPagerOldAdapter(pager)
        pager.adapter = pagerAdapter
    }

    fun getmMarqueeLayout() = marqueeLayout

    fun getmMarqueeText() = marqueeText

    fun setRoomTabInfos(tabs: List<RoomTab>) {
        // The adapter gets the tabs before the buttons are built, so button i and page i are the
        // same tab.
        pagerAdapter.setTabs(tabs)
        tabStrip.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            val button = LayoutInflater.from(context).inflate(R.layout.item_home_room_tab, tabStrip, false) as TextView
            button.text = tab.name
            button.setOnClickListener { pager.currentItem = index }
            tabStrip.addView(button)
        }
    }

    /**
     * This adds a listener, so each call adds another and none is replaced.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) = pager.addOnPageChangeListener(listener)

    /** Shows the tab with this id; nothing when there is none. */
    fun setCurrentShowTab(tabId: Int) {
        // For example, tab ids [3, 7, 9] and tabId 7 give index 1; an id not listed returns with
        // the pager left where it was.
        val index = (0 until pagerAdapter.count).firstOrNull { pagerAdapter.tabIdAt(it) == tabId } ?: return
        pager.currentItem = index
    }

    fun setMarqueeLayoutHidden(hidden: Boolean) {
        // GONE rather than INVISIBLE, so the hidden part gives up its space to the views below.
        marqueeLayout.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setAutoScrollViewPagerHidden(hidden: Boolean) {
        autoScrollViewPager.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
