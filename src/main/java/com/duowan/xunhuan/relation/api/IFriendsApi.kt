package com.duowan.xunhuan.relation.api

/** The signed-in user's friends. */
interface IFriendsApi {
    fun isFriend(uid: Long): Boolean
}
