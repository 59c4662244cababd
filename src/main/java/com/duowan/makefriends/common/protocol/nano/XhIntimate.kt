/*
 * Protobuf messages for intimate relations on the nano runtime, with a shared base class doing all
 * encoding and decoding. Each message lists its field values in field-number order in fields(),
 * and the base class writes and sizes them from that list, repeating each array element under one
 * number. Reading works the other way: mergeFrom loops over tags and passes each field number to
 * readField. readField either reads and assigns the value or declines, and a declined field is
 * skipped. XhIntimateProto nests a PHeader and one optional sub-message for each kind of request
 * or reply.
 */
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
        /**
         * Stops at tag 0, the end of input. A field that readField declines goes to
         * parseUnknownField, and the loop also stops if that returns false, which nano does for an
         * end-group tag.
         */
        override fun mergeFrom(input: CodedInputByteBufferNano): Message {
            while (true) {
                val tag = input.readTag()
                // A tag is the field number shifted left 3 bits over a 3-bit wire type, so ushr 3
                // gives the number; for example, tag 10 is field 1 with wire type 2
                // (length-delimited).
                if (tag == 0 || !readField(input, tag ushr 3) && !WireFormatNano.parseUnknownField(input, tag)) {
                    return this
                }
            }
        }

        /**
         * Returns true only after consuming the field's value; returning false leaves the value
         * unread, so the caller skips it as unknown.
         */
        protected abstract fun readField(input: CodedInputByteBufferNano, field: Int): Boolean

        /** The values of fields 1, 2, … in order; an array is a repeated message field. */
        protected abstract fun fields(): Array<Any?>

        /**
         * Field numbers are positions in fields() plus one, so inserting a value anywhere but at
         * the end renumbers every later field on the wire.
         */
        override fun writeTo(output: CodedOutputByteBufferNano) = fields().forEachIndexed { i, v -> write(output, i + 1, v) }

        /**
         * Must match write value for value, because the runtime sizes the output buffer from this
         * before writeTo fills it.
         */
        override fun computeSerializedSize() = fields().withIndex().sumOf { (i, v) -> size(i + 1, v) }

        private fun write(output: CodedOutputByteBufferNano, field: Int, v: Any?) {
            // A null value, such as an unset sub-message, matches no branch and writes nothing. A
            // set sub-message is written even when all its fields are defaults, as an entry of
            // length zero.
            when (v) {
                is Int -> if (v != 0) output.writeInt32(field, v)
                is Long -> if (v != 0L) output.writeInt64(field, v)
                is Boolean -> if (v) output.writeBool(field, v)
                is String -> if (v.isNotEmpty()) output.writeString(field, v)
                is MessageNano -> output.writeMessage(field, v)
                is Array<*> -> v.forEach { write(output, field, it) }
            }
        }

        /**
         * Mirrors write case by case. For example, Int 5 in field 2 takes 2 bytes (one tag byte,
         * one varint byte), Int 0 takes none, and a negative Int takes 11 because int32 is
         * sign-extended to a 10-byte varint.
         */
        private fun size(field: Int, v: Any?): Int = when (v) {
            is Int -> if (v != 0) computeInt32Size(field, v) else 0
            is Long -> if (v != 0L) computeInt64Size(field, v) else 0
            is Boolean -> if (v) computeBoolSize(field, v) else 0
            is String -> if (v.isNotEmpty()) computeStringSize(field, v) else 0
            is MessageNano -> CodedOutputByteBufferNano.computeMessageSize(field, v)
            is Array<*> -> v.sumOf { size(field, it) }
            else -> 0
        }

        /**
         * Reads one length-delimited sub-message into the given fresh instance and returns it, so
         * each readField branch can assign or append in one expression.
         */
        protected fun <T : MessageNano> CodedInputByteBufferNano.message(m: T): T = m.also { readMessage(it) }
    }

    /** The outcome of a request: code 0 is success; resMsg says why not. */
    class PResult : Message() {
        /**
         * Zero is both success and the default, so a success code is never sent and a PResult
         * without field 1 reads as code 0.
         */
        var code = 0
        var resMsg = ""

        override fun fields() = arrayOf<Any?>(code, resMsg)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { code = input.readInt32(); true }
            2 -> { resMsg = input.readString(); true }
            else -> false
        }
    }

    class PHeader : Message() {
        /**
         * Null unless field 1 was present in the header.
         */
        var result: PResult? = null

        override fun fields() = arrayOf<Any?>(result)

        /**
         * The comparison is the return value, and also runs the read only when it is true, so any
         * other number returns false and is skipped.
         */
        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) result = input.message(PResult()) }
    }

    /** One user's intimate relation: the other user, the relation's type and the intimacy score. */
    class IntimateInfo : Message() {
        var uid = 0L
        var intimateType = 0
        var score = 0L

        override fun fields() = arrayOf<Any?>(uid, intimateType, score)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { uid = input.readInt64(); true }
            2 -> { intimateType = input.readInt32(); true }
            3 -> { score = input.readInt64(); true }
            else -> false
        }
    }

    /** A request about the relation with user uid. */
    class IntimateReq : Message() {
        var uid = 0L

        override fun fields() = arrayOf<Any?>(uid)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) uid = input.readInt64() }
    }

    /** How many relations of a type a user may hold. */
    class TypeLimit : Message() {
        var intimateType = 0
        var limit = 0

        override fun fields() = arrayOf<Any?>(intimateType, limit)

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

        override fun fields() = arrayOf<Any?>(uid, content)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { uid = input.readInt64(); true }
            2 -> { content = input.readString(); true }
            else -> false
        }
    }

    class IntimateListReq : Message() {
        var uid = 0L

        override fun fields() = arrayOf<Any?>(uid)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) uid = input.readInt64() }
    }

    class IntimateListRes : Message() {
        /**
         * Each field-1 entry read is appended in wire order; on writing, the array goes out
         * element by element under field 1.
         */
        var intimateInfo = arrayOf<IntimateInfo>()

        override fun fields() = arrayOf<Any?>(intimateInfo)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) intimateInfo += input.message(IntimateInfo()) }
    }

    class IntimateTypeLimitRes : Message() {
        var intimateTypeLimit = arrayOf<TypeLimit>()

        override fun fields() = arrayOf<Any?>(intimateTypeLimit)

        override fun readField(input: CodedInputByteBufferNano, field: Int) =
            (field == 1).also { if (it) intimateTypeLimit += input.message(TypeLimit()) }
    }

    class IntimateInfoRes : Message() {
        var info: IntimateInfo? = null

        override fun fields() = arrayOf<Any?>(info)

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

        /**
         * This order numbers senderMsg 1, receiverMsg 2, extra 3, intimateType 4 and agree 5, as
         * readField does. A false agree is not written, so a refusal arrives with field 5 absent.
         */
        override fun fields() = arrayOf<Any?>(senderMsg, receiverMsg, extra, intimateType, agree)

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

        override fun fields() = arrayOf<Any?>(senderMsg, receiverMsg)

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

        override fun fields() = arrayOf<Any?>(reachMax, currentTimes, timestamp, createBottle)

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

        override fun fields() = arrayOf<Any?>(interactMsg, relationMsg)

        override fun readField(input: CodedInputByteBufferNano, field: Int) = when (field) {
            1 -> { interactMsg = input.message(InteractMsg()); true }
            2 -> { relationMsg = input.message(InteractMsg()); true }
            else -> false
        }
    }

    /** The envelope of every request and reply. */
    class XhIntimateProto : Message() {
        /**
         * Starts as an empty PHeader rather than null, so the header is always written (at least 2
         * bytes: tag and zero length) and is never null after reading.
         */
        var header = PHeader()
        var intimateListReq: IntimateListReq? = null
        var intimateListRes: IntimateListRes? = null
        var intimateTypeLimitRes: IntimateTypeLimitRes? = null
        var infoRes: IntimateInfoRes? = null
        var replyRes: IntimateReplyRes? = null
        var removeReply: IntimateRemoveReplyRes? = null
        var reportRes: IntimateIMReportRes? = null
        var intimateReplyShowRelationRes: IntimateReplyShowRelationRes? = null
        var intimateReq: IntimateReq? = null

        /**
         * This order numbers header 1 through intimateReq 10, the same numbers readField matches,
         * so the two lists must change together.
         */
        override fun fields() = arrayOf<Any?>(header, intimateListReq, intimateListRes, intimateTypeLimitRes, infoRes, replyRes,
            removeReply, reportRes, intimateReplyShowRelationRes, intimateReq)

        /**
         * If a field number appears twice, the later sub-message replaces the earlier one instead
         * of merging into it.
         */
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
            10 -> { intimateReq = input.message(IntimateReq()); true }
            else -> false
        }
    }
}
