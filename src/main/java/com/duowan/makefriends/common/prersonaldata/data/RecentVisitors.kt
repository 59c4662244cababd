package com.duowan.makefriends.common.prersonaldata.data

import com.duowan.makefriends.common.prersonaldata.UserInfo

/** Who looked at the signed-in user's page: the newest visitor, when (ms), how many are new, and the visitors newest first. */
class RecentVisitors(
    val uid: Long = 0L,
    val time: Long = 0L,
    val count: Long = 0L,
    val visitors: List<UserInfo> = emptyList()
)
