/*
 * Bitmap load target that wraps the loaded bitmap in a BitmapDrawable and sets it as the marquee
 * layout's background.
 */
package com.duowan.makefriends.room

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.duowan.makefriends.framework.image.BitmapTarget
import com.duowan.makefriends.room.widget.marquee.MarqueeLayout

class MarqueeBackgroundTarget(private val marqueeLayout: MarqueeLayout) : BitmapTarget {
    override fun onResourceReady(resource: Bitmap?) {
        marqueeLayout.background = BitmapDrawable(resource)
    }
}
