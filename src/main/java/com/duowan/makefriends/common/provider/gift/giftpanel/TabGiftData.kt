package com.duowan.makefriends.common.provider.gift.giftpanel

/** One tab page of the gift panel: its title and its gifts. */
data class TabGiftData<T>(val tab: String, val gifts: List<T>)
