package com.duowan.makefriends.common.provider.relationship

import androidx.lifecycle.LiveData

/** Who the signed-in user follows. */
interface IRelationship {
    fun hasFollow(uid: Long): Boolean

    /** Follows uid; the LiveData gets (uid, true) once the server accepted it, (uid, false) else. */
    fun followSomeone(uid: Long): LiveData<Pair<Long, Boolean>>

    fun unfollowSomeone(uid: Long): LiveData<Pair<Long, Boolean>>
}
