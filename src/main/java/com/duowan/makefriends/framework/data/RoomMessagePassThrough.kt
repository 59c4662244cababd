package com.duowan.makefriends.framework.data

/** The sender's profile and badges sent with each room chat message. */
data class RoomMessagePassThrough(
    val nickname: String?,
    val portrait: String?,
    val nielloLevel: Long,
    val nobleLevel: Long,
    val cz: CZ,
    val deviceLabels: List<String>,
    val vipLevel: Long,
    val tagList: List<Long>?
)
