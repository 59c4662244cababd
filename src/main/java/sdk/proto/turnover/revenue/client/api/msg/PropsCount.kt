package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** How many of one props the user holds. Field numbers chosen here (see TurnoverMessageNano). */
class PropsCount : TurnoverMessageNano() {
    var propsId = 0
    var count = 0

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> propsId = input.readInt32()
            16 -> count = input.readInt32()
            else -> return false
        }
        return true
    }
}
