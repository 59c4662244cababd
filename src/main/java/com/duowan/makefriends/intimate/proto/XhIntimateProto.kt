package com.duowan.makefriends.intimate.proto

import com.duowan.makefriends.common.protocol.nano.XhIntimate
import com.duowan.makefriends.common.protoqueue.BaseProtoQueue

/** The intimate server's requests (built by XhIntimateProtoFactory). */
class XhIntimateProto : BaseProtoQueue<XhIntimate.XhIntimateProto>() {
    override fun newMessage() = XhIntimate.XhIntimateProto()

    override fun failure(code: Int, desc: String) = XhIntimate.XhIntimateProto().apply {
        header.result = XhIntimate.PResult().also {
            it.code = if (code == 0) -1 else code
            it.resMsg = desc
        }
    }

    /** uid's intimate list; callback gets it converted, or null on failure, on the background executor. */
    fun reqIntimateList(uid: Long, callback: (List<UserIntimate>?) -> Unit) {
        val request = XhIntimate.XhIntimateProto().apply { intimateListReq = XhIntimate.IntimateListReq().also { it.uid = uid } }
        send("reqIntimateList", request, ReqIntimateListCallback(this, callback))
    }
}
