/*
 * Queued after a non-zero reply result code; passes resMsg, or an empty string, to errorCallback.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate

class ReplyErrorTask(
    val owner: GetIntimateReplyReqCallback,
    val response: XhIntimate.XhIntimateProto
) : Runnable {
    override fun run() {
        owner.errorCallback(response.header.result?.resMsg ?: "")
    }
}
