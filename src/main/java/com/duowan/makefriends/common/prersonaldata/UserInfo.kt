package com.duowan.makefriends.common.prersonaldata

/** A user's public profile. */
data class UserInfo(
    @JvmField var uid: Long = 0L,
    var nickname: String? = null,
    @JvmField var portrait: String? = null,
    var deviceLabels: List<String> = ArrayList()
)
