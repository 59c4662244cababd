package com.duowan.makefriends.report

import com.alibaba.fastjson.JSON
import com.duowan.makefriends.common.provider.xunhuanroom.api.IIlligalReportApi
import com.duowan.makefriends.provider.ProviderRpc

/** Reports over the Report server; a reply {"code":0} is accepted, else its "msg" is the tip. */
class IllegalReportImpl : IIlligalReportApi {
    override fun reportCommentReq(uid: Long, momentId: Long, commentId: Long, callback: (Boolean, String) -> Unit) {
        val args = mapOf("uid" to uid, "momentId" to momentId, "commentId" to commentId)
        ProviderRpc.send("Report", "reportComment", args, { reply ->
            val json = runCatching { JSON.parseObject(reply) }.getOrNull()
            if (json != null && json.getIntValue("code") == 0) {
                callback(true, "")
            } else {
                callback(false, json?.getString("msg") ?: "举报失败")
            }
        }, { callback(false, "举报失败，请检查网络") })
    }
}
