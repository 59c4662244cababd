package com.duowan.makefriends.im

import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.common.provider.home.api.IMarkStarApi
import com.duowan.makefriends.provider.ProviderRpc

/** Star marks on chat sessions, asked of the server; the reply carries the result code. */
class MarkStarImpl : IMarkStarApi {
    private class Result(var code: Int = -1)

    override suspend fun markInImReq(uid: Long): Int = request("markInImReq", uid)

    override suspend fun unMarkInImReq(uid: Long): Int = request("unMarkInImReq", uid)

    private suspend fun request(func: String, uid: Long): Int {
        val reply = ProviderRpc.await("MarkStar", func, mapOf("uid" to uid)) ?: return -1
        return JsonUtil.fromJson(reply, Result::class.java)?.code ?: -1
    }
}
