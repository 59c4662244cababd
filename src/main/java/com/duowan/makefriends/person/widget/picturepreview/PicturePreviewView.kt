/*
 * Pages through a list of urls, with an inner PagerAdapter rendering one ImageView per url.
 * setImages replaces the list and reattaches the adapter, and deleteItem removes one url and
 * refreshes. Because getItemPosition returns POSITION_NONE, each refresh rebuilds every page, so
 * pages after a removed one rebind to their new urls and positions.
 */
package com.duowan.makefriends.person.widget.picturepreview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.image.ImageLoader

/** Pages through pictures by url, one full-size picture a page; taps and long presses go to the listeners. */
class PicturePreviewView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val urls = ArrayList<String>()
    private var clickListener: OnViewClickListener? = null
    private var longClickListener: OnLongViewClickListener? = null

    private val pages = object : PagerAdapter() {
        override fun getCount() = urls.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            ImageLoader.with(image).load(urls[position]).into(image)
            // The position is captured when the page is built; rebuilding after a delete keeps it
            // current.
            image.setOnClickListener { clickListener?.onClick(position) }
            // Returning true consumes the long press, so no tap follows it.
            image.setOnLongClickListener { longClickListener?.onLongClick(position); true }
            container.addView(image)
            return image
        }

        // The object from instantiateItem is the ImageView itself, so it is removed directly.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

        override fun getItemPosition(obj: Any) = POSITION_NONE
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        clickListener = listener
    }

    fun setOnLongViewClickListener(listener: OnLongViewClickListener) {
        longClickListener = listener
    }

    fun setImages(images: List<String>) {
        urls.clear()
        urls.addAll(images)
        adapter = pages
    }

    fun deleteItem(position: Int) {
        // Out-of-range positions are ignored; for example, deleting position 2 of 2 urls changes
        // nothing.
        if (position in urls.indices) {
            urls.removeAt(position)
            pages.notifyDataSetChanged()
        }
    }

    fun getCount(): Int = urls.size
}
