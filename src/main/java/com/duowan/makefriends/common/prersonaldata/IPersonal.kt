package com.duowan.makefriends.common.prersonaldata

/** Users' profiles. */
interface IPersonal {
    /** The cached profile of uid, null when not cached. */
    fun getUserInfoCache(uid: Long): UserInfo?
}
