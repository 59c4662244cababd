package com.duowan.makefriends.common

/** Per-channel switches for builds under store review. */
class ChannelReviewConfig private constructor() {

    /** Whether pages use the X5 web core; no channel of this build turns it off. */
    fun isX5Sdk(): Boolean = true

    companion object {
        @JvmStatic
        val instance = ChannelReviewConfig()

        /** The sub-app id a channel under review signs in with; none in this build. */
        val subAppid = ""
    }
}
