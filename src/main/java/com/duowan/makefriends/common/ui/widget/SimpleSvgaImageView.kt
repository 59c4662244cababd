package com.duowan.makefriends.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.duowan.makefriends.framework.svga.svgahelp.MySvgaImageView
import gift.svga.SvgaHelper

/** An SVGA view that plays a raw resource, stopped while hidden. */
class SimpleSvgaImageView(context: Context, attrs: AttributeSet?) : MySvgaImageView(context, attrs) {
    fun startPlay(rawId: Int, loops: Int) {
        SvgaHelper.playSvgaFromResource(this, rawId, loops, null)
    }
}
