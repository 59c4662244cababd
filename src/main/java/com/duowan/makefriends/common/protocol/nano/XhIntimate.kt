package com.duowan.makefriends.common.protocol.nano

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.CodedOutputByteBufferNano
import com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize
import com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size
import com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size
import com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize
import com.google.protobuf.nano.MessageNano
import com.google.protobuf.nano.WireFormatNano

/**
 * The intimate server's protobuf messages. Every request and reply is one XhIntimateProto: the
 * header carries the result, and one sub-message the request or the reply. Fields holding their
 * default value are not written.
 */
class XhIntimate private constructor() {

    /** A message of this file: a subclass reads the fields it knows; others are skipped. */
    abstract class Message : MessageNano() {
        override fun mergeFrom(input: CodedInputByteBufferNano): Message {
            while (true) {
                val tag = input.readTag()
                if (tag == 0 || !readField(input, tag ushr 3) && !WireFormatNano.parseUnknownField(input, tag)) {
                    return this
                }
            }
        }

        protected abstract fun readField(input: CodedInputByteBufferNano, field: Int): Boolean

        protected fun CodedOutputByteBufferNano.message(field: Int, m: MessageNano?) {
            if (m != null) writeMessage(field, m)
        }

        protected fun messageSize(field: Int, m: MessageNano?) = if (m == null) 0 else CodedOutputByteBufferNano.computeMessageSize(field, m)

        protected fun <T : MessageNano> CodedInputByteBufferNano.message(m: T): T = m.also { readMessage(it) }
    }

    /** The outcome of a request: code 0 is success; resMsg says why not. */
    class PResult : Message() {
        var code = 0
        var resMsg = ""

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (code != 0) output.writeInt32(1, code)
            if (resMsg.isNotEmpty()) output.writeString(2, resMsg)
        }

        override fun computeSerializedSize() =
            (if (code != 0) computeInt32Size(1, code) else 0) + (if (resMsg.isNotEmpty()) computeStringSize(2, resMsg) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { code = input.readInt32(); true }
            2 -> { resMsg = input.readString(); true }
            else -> false
        }
    }

    class PHeader : Message() {
        var result: PResult? = null

        override fun writeTo(output: CodedOutputByteBufferNano) = output.message(1, result)

        override fun computeSerializedSize() = messageSize(1, result)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) result = input.message(PResult()) }
    }

    /** One user's intimate relation: the other user and the relation's type. */
    class IntimateInfo : Message() {
        var uid = 0L
        var intimateType = 0

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (uid != 0L) output.writeInt64(1, uid)
            if (intimateType != 0) output.writeInt32(2, intimateType)
        }

        override fun computeSerializedSize() =
            (if (uid != 0L) computeInt64Size(1, uid) else 0) + (if (intimateType != 0) computeInt32Size(2, intimateType) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { uid = input.readInt64(); true }
            2 -> { intimateType = input.readInt32(); true }
            else -> false
        }
    }

    /** How many relations of a type a user may hold. */
    class TypeLimit : Message() {
        var intimateType = 0
        var limit = 0

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (intimateType != 0) output.writeInt32(1, intimateType)
            if (limit != 0) output.writeInt32(2, limit)
        }

        override fun computeSerializedSize() =
            (if (intimateType != 0) computeInt32Size(1, intimateType) else 0) + (if (limit != 0) computeInt32Size(2, limit) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { intimateType = input.readInt32(); true }
            2 -> { limit = input.readInt32(); true }
            else -> false
        }
    }

    /** An interaction message between two users: its sender and its text. */
    class InteractMsg : Message() {
        var uid = 0L
        var content = ""

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (uid != 0L) output.writeInt64(1, uid)
            if (content.isNotEmpty()) output.writeString(2, content)
        }

        override fun computeSerializedSize() =
            (if (uid != 0L) computeInt64Size(1, uid) else 0) + (if (content.isNotEmpty()) computeStringSize(2, content) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { uid = input.readInt64(); true }
            2 -> { content = input.readString(); true }
            else -> false
        }
    }

    class IntimateListReq : Message() {
        var uid = 0L

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (uid != 0L) output.writeInt64(1, uid)
        }

        override fun computeSerializedSize() = if (uid != 0L) computeInt64Size(1, uid) else 0

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) uid = input.readInt64() }
    }

    class IntimateListRes : Message() {
        var intimateInfo = arrayOf<IntimateInfo>()

        override fun writeTo(output: CodedOutputByteBufferNano) = intimateInfo.forEach { output.writeMessage(1, it) }

        override fun computeSerializedSize() = intimateInfo.sumOf { messageSize(1, it) }

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) intimateInfo += input.message(IntimateInfo()) }
    }

    class IntimateTypeLimitRes : Message() {
        var intimateTypeLimit = arrayOf<TypeLimit>()

        override fun writeTo(output: CodedOutputByteBufferNano) = intimateTypeLimit.forEach { output.writeMessage(1, it) }

        override fun computeSerializedSize() = intimateTypeLimit.sumOf { messageSize(1, it) }

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) intimateTypeLimit += input.message(TypeLimit()) }
    }

    class IntimateInfoRes : Message() {
        var info: IntimateInfo? = null

        override fun writeTo(output: CodedOutputByteBufferNano) = output.message(1, info)

        override fun computeSerializedSize() = messageSize(1, info)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) info = input.message(IntimateInfo()) }
    }

    /** The answer to a relation invitation: its type, whether it was agreed, and the two users' messages. */
    class IntimateReplyRes : Message() {
        var senderMsg: InteractMsg? = null
        var receiverMsg: InteractMsg? = null
        var extra = ""
        var intimateType = 0
        var agree = false

        override fun writeTo(output: CodedOutputByteBufferNano) {
            output.message(1, senderMsg)
            output.message(2, receiverMsg)
            if (extra.isNotEmpty()) output.writeString(3, extra)
            if (intimateType != 0) output.writeInt32(4, intimateType)
            if (agree) output.writeBool(5, agree)
        }

        override fun computeSerializedSize() = messageSize(1, senderMsg) + messageSize(2, receiverMsg) +
            (if (extra.isNotEmpty()) computeStringSize(3, extra) else 0) +
            (if (intimateType != 0) computeInt32Size(4, intimateType) else 0) + (if (agree) computeBoolSize(5, agree) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { senderMsg = input.message(InteractMsg()); true }
            2 -> { receiverMsg = input.message(InteractMsg()); true }
            3 -> { extra = input.readString(); true }
            4 -> { intimateType = input.readInt32(); true }
            5 -> { agree = input.readBool(); true }
            else -> false
        }
    }

    class IntimateRemoveReplyRes : Message() {
        var senderMsg: InteractMsg? = null
        var receiverMsg: InteractMsg? = null

        override fun writeTo(output: CodedOutputByteBufferNano) {
            output.message(1, senderMsg)
            output.message(2, receiverMsg)
        }

        override fun computeSerializedSize() = messageSize(1, senderMsg) + messageSize(2, receiverMsg)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { senderMsg = input.message(InteractMsg()); true }
            2 -> { receiverMsg = input.message(InteractMsg()); true }
            else -> false
        }
    }

    /** The count of intimate IM reports: whether today's limit is reached, and whether a bottle was made. */
    class IntimateIMReportRes : Message() {
        var reachMax = false
        var currentTimes = 0
        var timestamp = 0L
        var createBottle = false

        override fun writeTo(output: CodedOutputByteBufferNano) {
            if (reachMax) output.writeBool(1, reachMax)
            if (currentTimes != 0) output.writeInt32(2, currentTimes)
            if (timestamp != 0L) output.writeInt64(3, timestamp)
            if (createBottle) output.writeBool(4, createBottle)
        }

        override fun computeSerializedSize() = (if (reachMax) computeBoolSize(1, reachMax) else 0) +
            (if (currentTimes != 0) computeInt32Size(2, currentTimes) else 0) +
            (if (timestamp != 0L) computeInt64Size(3, timestamp) else 0) + (if (createBottle) computeBoolSize(4, createBottle) else 0)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { reachMax = input.readBool(); true }
            2 -> { currentTimes = input.readInt32(); true }
            3 -> { timestamp = input.readInt64(); true }
            4 -> { createBottle = input.readBool(); true }
            else -> false
        }
    }

    class IntimateReplyShowRelationRes : Message() {
        var interactMsg: InteractMsg? = null
        var relationMsg: InteractMsg? = null

        override fun writeTo(output: CodedOutputByteBufferNano) {
            output.message(1, interactMsg)
            output.message(2, relationMsg)
        }

        override fun computeSerializedSize() = messageSize(1, interactMsg) + messageSize(2, relationMsg)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { interactMsg = input.message(InteractMsg()); true }
            2 -> { relationMsg = input.message(InteractMsg()); true }
            else -> false
        }
    }

    /** The envelope of every request and reply. */
    class XhIntimateProto : Message() {
        var header = PHeader()
        var intimateListReq: IntimateListReq? = null
        var intimateListRes: IntimateListRes? = null
        var intimateTypeLimitRes: IntimateTypeLimitRes? = null
        var infoRes: IntimateInfoRes? = null
        var replyRes: IntimateReplyRes? = null
        var removeReply: IntimateRemoveReplyRes? = null
        var reportRes: IntimateIMReportRes? = null
        var intimateReplyShowRelationRes: IntimateReplyShowRelationRes? = null

        private fun parts() = arrayOf(header, intimateListReq, intimateListRes, intimateTypeLimitRes, infoRes, replyRes,
            removeReply, reportRes, intimateReplyShowRelationRes)

        override fun writeTo(output: CodedOutputByteBufferNano) = parts().forEachIndexed { i, m -> output.message(i + 1, m) }

        override fun computeSerializedSize() = parts().withIndex().sumOf { (i, m) -> messageSize(i + 1, m) }

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { header = input.message(PHeader()); true }
            2 -> { intimateListReq = input.message(IntimateListReq()); true }
            3 -> { intimateListRes = input.message(IntimateListRes()); true }
            4 -> { intimateTypeLimitRes = input.message(IntimateTypeLimitRes()); true }
            5 -> { infoRes = input.message(IntimateInfoRes()); true }
            6 -> { replyRes = input.message(IntimateReplyRes()); true }
            7 -> { removeReply = input.message(IntimateRemoveReplyRes()); true }
            8 -> { reportRes = input.message(IntimateIMReportRes()); true }
            9 -> { intimateReplyShowRelationRes = input.message(IntimateReplyShowRelationRes()); true }
            else -> false
        }
    }
}
