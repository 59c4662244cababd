package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.MessageNano
import com.google.protobuf.nano.WireFormatNano

/**
 * Base of the turnover protobuf messages. A subclass reads the fields it knows in readField; every
 * other field of a parsed reply is skipped.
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
}
