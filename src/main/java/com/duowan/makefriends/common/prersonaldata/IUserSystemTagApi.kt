/*
 * Maps a set of uids to their system tags, read from the cache at once or fetched in a suspending
 * call.
 */
package com.duowan.makefriends.common.prersonaldata

import com.duowan.makefriends.common.prersonaldata.data.UserSystemTag

/** Users' system tags by uid. */
interface IUserSystemTagApi {
    fun getUserSystemTagMapCache(uids: MutableSet<Long>): Map<Long, List<UserSystemTag>>?

    suspend fun fetchUserSystemTagMap(uids: MutableSet<Long>): Map<Long, List<UserSystemTag>>?
}
