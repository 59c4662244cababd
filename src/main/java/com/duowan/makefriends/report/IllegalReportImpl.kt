/*
 * Sends three kinds of report to the Report server: a comment, a make-friend message and a general
 * report. All three go through one helper, which turns each reply into a success flag and a tip
 * for the user.
 */
package com.duowan.makefriends.report

import com.alibaba.fastjson.JSON
import com.duowan.makefriends.common.provider.xunhuanroom.api.IIlligalReportApi
import com.duowan.makefriends.provider.ProviderRpc

/** Reports over the Report server; a reply {"code":0} is accepted (tip 举报成功), else its "msg" is the tip. */
class IllegalReportImpl : IIlligalReportApi {
    override fun reportCommentReq(uid: Long, momentId: Long, commentId: Long, callback: (Boolean, String) -> Unit) {
        val args = mapOf("uid" to uid, "momentId" to momentId, "commentId" to commentId)
        send("reportComment", args, callback)
    }

    override fun reportMakeFriendMessage(uid: Long, businessId: String, reportType: Int, text: String, callback: (Boolean, String) -> Unit) {
        send("reportMakeFriendMessage", mapOf("uid" to uid, "businessId" to businessId, "reportType" to reportType, "text" to text), callback)
    }

    /**
     * Every parameter except the callback goes into the request args under its own name, and the
     * pics list is passed as a list.
     */
    override fun sendReportReq(uid: Long, sid: Long, ssid: Long, bizType: Int, reportType: Int, isAudio: Boolean, text: String,
                               pics: List<String>, ownerUid: Long, anonymous: Boolean, callback: (Boolean, String) -> Unit) {
        val args = mapOf("uid" to uid, "sid" to sid, "ssid" to ssid, "bizType" to bizType, "reportType" to reportType,
            "isAudio" to isAudio, "text" to text, "pics" to pics, "ownerUid" to ownerUid, "anonymous" to anonymous)
        send("sendReportReq", args, callback)
    }

    /** The reply's code 0 is accepted; otherwise its msg is the tip. */
    private fun send(func: String, args: Map<String, Any>, callback: (Boolean, String) -> Unit) {
        // The last lambda runs when the send itself fails and gives the network tip.
        ProviderRpc.send("Report", func, args, { reply ->
            val json = runCatching { JSON.parseObject(reply) }.getOrNull()
            // fastjson's getIntValue reads a missing code as 0, so a parsed reply of {} counts as
            // accepted.
            if (json != null && json.getIntValue("code") == 0) {
                callback(true, "举报成功")
            } else {
                // A parsed reply with a nonzero code and no msg, such as {"code":5}, gets the
                // generic failure tip, as does text that cannot be parsed.
                callback(false, json?.getString("msg") ?: "举报失败")
            }
        }, { callback(false, "举报失败，请检查网络") })
    }
}
