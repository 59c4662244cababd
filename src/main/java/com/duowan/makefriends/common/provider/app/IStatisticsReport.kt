package com.duowan.makefriends.common.provider.app

/** App-wide statistics events. */
interface IStatisticsReport {
    fun reportAddFriends(uid: Long)
}
