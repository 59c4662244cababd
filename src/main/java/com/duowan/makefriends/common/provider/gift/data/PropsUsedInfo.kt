package com.duowan.makefriends.common.provider.gift.data

/** One sent or received gift record; uid and nickname name the other user. */
data class PropsUsedInfo(val propsId: Long, val count: Int, val uid: Long, val nickname: String, val time: Long)
