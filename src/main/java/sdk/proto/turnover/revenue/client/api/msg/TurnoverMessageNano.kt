package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.CodedOutputByteBufferNano
import com.google.protobuf.nano.MessageNano
import com.google.protobuf.nano.WireFormatNano

/**
 * Base of the turnover protobuf messages. A subclass reads the fields it knows in readField; every
 * other field of a parsed reply is skipped. A request lists its fields in fields() (number to
 * value; null values and empty lists are left out) and is written from that list.
 *
 * The field numbers of these messages are not given anywhere in the code; the numbers in each
 * subclass are chosen here, in the order the code sets the fields, and used consistently for
 * writing and reading.
 */
abstract class TurnoverMessageNano : MessageNano() {
    override fun mergeFrom(input: CodedInputByteBufferNano): MessageNano {
        while (true) {
            val tag = input.readTag()
            if (tag == 0 || !readField(input, tag) && !WireFormatNano.parseUnknownField(input, tag)) {
                return this
            }
        }
    }

    protected open fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean = false

    protected open fun fields(): List<Pair<Int, Any?>> = emptyList()

    override fun writeTo(output: CodedOutputByteBufferNano) {
        for ((n, v) in fields()) write(output, n, v)
    }

    override fun computeSerializedSize(): Int = fields().sumOf { (n, v) -> size(n, v) }

    private fun write(out: CodedOutputByteBufferNano, n: Int, v: Any?) {
        when (v) {
            is Int -> out.writeInt32(n, v)
            is Long -> out.writeInt64(n, v)
            is Boolean -> out.writeBool(n, v)
            is Float -> out.writeFloat(n, v)
            is String -> out.writeString(n, v)
            is MessageNano -> out.writeMessage(n, v)
            is List<*> -> v.forEach { write(out, n, it) }
        }
    }

    private fun size(n: Int, v: Any?): Int = when (v) {
        is Int -> CodedOutputByteBufferNano.computeInt32Size(n, v)
        is Long -> CodedOutputByteBufferNano.computeInt64Size(n, v)
        is Boolean -> CodedOutputByteBufferNano.computeBoolSize(n, v)
        is Float -> CodedOutputByteBufferNano.computeFloatSize(n, v)
        is String -> CodedOutputByteBufferNano.computeStringSize(n, v)
        is MessageNano -> CodedOutputByteBufferNano.computeMessageSize(n, v)
        is List<*> -> v.sumOf { size(n, it) }
        else -> 0
    }
}
