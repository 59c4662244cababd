package com.duowan.makefriends.common.prersonaldata

import androidx.lifecycle.LiveData
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** Users' profiles. */
interface IPersonal {
    /** The official certifications of [uid], null when the query failed. */
    suspend fun getOfficialCertList(uid: Long): List<com.duowan.makefriends.common.prersonaldata.data.UserCert>?

    /** The signed-in user's own profile, once queried. */
    val myUserInfo: SafeLiveData<UserInfo>

    /** The cached profile of uid, null when not cached. */
    fun getUserInfoCache(uid: Long): UserInfo?

    /** uid's profile: the cached one at once, then each one the server answers. */
    fun getUserInfoLD(uid: Long): LiveData<UserInfo>

    /** Sends the signed-in user's edited profile; the server's answer becomes myUserInfo. */
    fun updateUserInfo(userInfo: UserInfo, updateNick: Boolean, updatePortrait: Boolean)

    /** The recent visitors of the signed-in user's page, as the server last answered. */
    val recentVisitors: LiveData<com.duowan.makefriends.common.prersonaldata.data.RecentVisitors>

    /** Visitors not yet seen since the list of visitors was last opened. */
    val unreadNewVisitorCount: Long

    /** Asks the server for the recent visitors; the answer becomes recentVisitors. */
    fun queryRecentVisitors()

    /** The list of visitors was opened: none of them is new any more. */
    fun resetUnreadNewVisitorCount()

    /** The generated lines that describe uid (of the given sex) while the profile is sparse, as the server answers. */
    fun getUserDescriptionReq(activity: android.app.Activity, uid: Long, sex: Int, callback: (List<String>) -> Unit)
}
