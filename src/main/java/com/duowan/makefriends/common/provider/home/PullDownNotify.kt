package com.duowan.makefriends.common.provider.home

/** A home page was pulled down to refresh; delivered through ServiceLocator.callback. */
interface PullDownNotify {
    fun onPullDown()
}
