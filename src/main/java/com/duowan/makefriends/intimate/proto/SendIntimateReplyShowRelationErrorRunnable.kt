/*
 * Runnable that passes the server's result message to errorCallback, or an empty string when the
 * result is absent.
 */
package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate

internal class SendIntimateReplyShowRelationErrorRunnable(private val owner: SendIntimateReplyShowRelationCallback, private val proto: XhIntimate.XhIntimateProto) : Runnable {
    override fun run() {
        owner.errorCallback(proto.header.result?.resMsg ?: "")
    }
}
