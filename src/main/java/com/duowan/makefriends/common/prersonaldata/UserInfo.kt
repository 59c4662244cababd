package com.duowan.makefriends.common.prersonaldata

/** A user's public profile. */
data class UserInfo(
    var uid: Long = 0L,
    var nickname: String? = null,
    var portrait: String? = null,
    var deviceLabels: List<String> = ArrayList()
)
