package com.duowan.makefriends.sdkp.media.video.beauty

/** Told when the beauty filter is set up on the engine and applies its settings. */
interface OrangeFilterListener {
    fun onInitFinish()
}
