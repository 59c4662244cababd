package com.duowan.makefriends.common.prersonaldata.data

/** A user's social VIP level, 0 when none. */
data class SocialVipInfo(val vipLevel: Long = 0L)
