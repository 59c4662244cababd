package com.duowan.makefriends.common.prersonaldata

import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo

/** User levels. */
interface IGrownInfoApi {
    /** Queries a user's level detail; callback runs when the answer is in. */
    fun queryUserLevelDetail(uid: Long, callback: () -> Unit)

    /** The signed-in user's cached growth info, null when not known. */
    val myGrownInfoCache: GrownInfo?

    /** Hands a user's grown info to callback: the last reply when fromCache and there is one, else a fresh query's. */
    fun getGrownInfoCallback(uid: Long, fromCache: Boolean = false, callback: (GrownInfo?) -> Unit)
}
