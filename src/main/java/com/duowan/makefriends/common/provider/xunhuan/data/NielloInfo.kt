package com.duowan.makefriends.common.provider.xunhuan.data

/** A user's niello privilege level. */
data class NielloInfo(val level: Int = 0)
