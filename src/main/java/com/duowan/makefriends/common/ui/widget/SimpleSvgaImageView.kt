package com.duowan.makefriends.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGAImageView
import gift.svga.SvgaHelper

/** An SVGA view that plays a raw resource. */
class SimpleSvgaImageView(context: Context, attrs: AttributeSet?) : SVGAImageView(context, attrs) {
    fun startPlay(rawId: Int, loops: Int) {
        SvgaHelper.playSvgaFromResource(this, rawId, loops, null)
    }
}
