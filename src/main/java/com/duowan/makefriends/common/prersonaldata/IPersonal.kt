package com.duowan.makefriends.common.prersonaldata

import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** Users' profiles. */
interface IPersonal {
    /** The signed-in user's own profile, once queried. */
    val myUserInfo: SafeLiveData<UserInfo>

    /** The cached profile of uid, null when not cached. */
    fun getUserInfoCache(uid: Long): UserInfo?
}
