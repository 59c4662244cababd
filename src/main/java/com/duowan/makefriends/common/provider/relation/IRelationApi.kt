package com.duowan.makefriends.common.provider.relation

/** The signed-in user's relations: blacklist and friend requests. */
interface IRelationApi {
    fun isInBlack(uid: Long): Boolean

    /** Asks uid to become a friend, with a greeting. */
    fun addFriendReq(uid: Long, greeting: String)
}
