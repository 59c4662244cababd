package com.duowan.makefriends.intimate.proto

import app.core.intimate.api.data.entity.model.InteractMsgInfo
import app.core.intimate.api.data.entity.model.IntimateInfo
import app.core.intimate.api.data.entity.model.IntimateReplyInfo
import app.core.intimate.api.data.entity.model.ReportInfo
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

    /** Counts a chat message to uid towards the intimacy; callback gets today's count. */
    fun reportIntimateIM(uid: Long, callback: (ReportInfo?) -> Unit) =
        send("reportIntimateIM", request(uid), ReportIntimateCallback(this, callback))

    /** Answers uid's invitation to a relation of intimateType. */
    fun getIntimateReplyReq(uid: Long, intimateType: Int, agree: Boolean,
                            callback: (IntimateReplyInfo, InteractMsgInfo?, InteractMsgInfo?, Any?) -> Unit, errorCallback: (String) -> Unit) =
        send("getIntimateReplyReq", request(uid, intimateType, agree), GetIntimateReplyReqCallback(this, callback, errorCallback))

    /** Answers uid's request to end the relation of intimateType. */
    fun getRemoveReplyReq(uid: Long, intimateType: Int, agree: Boolean,
                          callback: (InteractMsgInfo?, InteractMsgInfo?) -> Unit, errorCallback: (String) -> Unit) =
        send("getRemoveReplyReq", request(uid, intimateType, agree), RemoveReplyCallback(this, callback, errorCallback))

    /** Shows the relation of intimateType with uid in the chat. */
    fun sendIntimateReplyShowRelationReq(uid: Long, intimateType: Int,
                                         callback: (InteractMsgInfo?, InteractMsgInfo?) -> Unit, errorCallback: (String) -> Unit) =
        send("sendIntimateReplyShowRelationReq", request(uid, intimateType), SendIntimateReplyShowRelationCallback(this, callback, errorCallback))

    /** How many relations of each type a user may hold. */
    fun reqIntimateTypeLimit(callback: (List<TypeLimit>?) -> Unit) =
        send("reqIntimateTypeLimit", request(0L), ReqIntimateTypeLimitCallback(this, callback))

    private fun request(uid: Long, intimateType: Int = 0, agree: Boolean = false) = XhIntimate.XhIntimateProto().apply {
        intimateReq = XhIntimate.IntimateReq().also {
            it.uid = uid
            it.intimateType = intimateType
            it.agree = agree
        }
    }
}
