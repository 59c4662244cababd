package com.duowan.makefriends.framework.svga.svgaqueue

/** One SVGA animation waiting in the play queue: where it comes from, and who hears of its play. */
interface ISvgaAnimInfo {
    val url: String

    fun getPlayCallback(): ISvgaQueuePlayCallback?
}
