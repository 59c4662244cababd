package com.duowan.makefriends.common.provider.gift.data

/** A gift of the gift list; price in the list's currency (diamonds). */
data class GiftInfo(val propsId: Long, val name: String, val price: Long, val iconUrl: String)
