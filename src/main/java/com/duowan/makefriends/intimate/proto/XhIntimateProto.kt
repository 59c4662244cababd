package com.duowan.makefriends.intimate.proto

import app.core.intimate.api.data.entity.model.IntimateInfo
import com.duowan.makefriends.common.protocol.nano.XhIntimate
import com.duowan.makefriends.common.protoqueue.BaseProtoQueue

/**
 * The intimate server's requests (built by XhIntimateProtoFactory). Each callback runs on the
 * background executor: with the converted answer, or with null (the error callback) on failure.
 */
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

    /** The relation with uid and its intimacy score. */
    fun reqIntimateInfo(uid: Long, callback: (IntimateInfo?) -> Unit) =
        send("reqIntimateInfo", request(uid), ReqIntimateCallback(this, callback))

    private fun request(uid: Long) = XhIntimate.XhIntimateProto().apply {
        intimateReq = XhIntimate.IntimateReq().also { it.uid = uid }
    }
}
