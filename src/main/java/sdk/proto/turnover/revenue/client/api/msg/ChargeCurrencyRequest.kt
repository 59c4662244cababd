package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano
import com.google.protobuf.nano.CodedOutputByteBufferNano

/** A currency charge order; jsonParam (field 1) carries the trace and version info as JSON. */
class ChargeCurrencyRequest : TurnoverMessageNano() {
    var jsonParam: String? = null

    override fun writeTo(output: CodedOutputByteBufferNano) {
        jsonParam?.let { output.writeString(1, it) }
    }

    override fun computeSerializedSize(): Int =
        jsonParam?.let { CodedOutputByteBufferNano.computeStringSize(1, it) } ?: 0

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        if (tag != 10) return false // field 1, length-delimited
        jsonParam = input.readString()
        return true
    }
}
