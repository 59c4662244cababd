package com.duowan.makefriends.common.provider.home.api

/** Star marks on chat sessions, kept by the server. */
interface IMarkStarApi {
    /** Marks uid; the server's result code (0 ok, 44 the mark limit is reached, -1 no reply). */
    suspend fun markInImReq(uid: Long): Int

    suspend fun unMarkInImReq(uid: Long): Int
}
