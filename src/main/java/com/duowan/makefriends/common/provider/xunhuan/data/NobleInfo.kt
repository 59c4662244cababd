package com.duowan.makefriends.common.provider.xunhuan.data

/** A user's noble grade and the level within it. */
data class NobleInfo(val grade: Grade? = null, val level: Int = 0) {
    data class Grade(val grade: Int)
}
