package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The gift given: which props, how many, and the server's expand JSON. Field numbers chosen here (see TurnoverMessageNano). */
open class ConsumeAndUseResponse : TurnoverMessageNano() {
    var propsId = 0
    var count = 0
    var expand = ""

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> propsId = input.readInt32()
            16 -> count = input.readInt32()
            26 -> expand = input.readString()
            else -> return false
        }
        return true
    }
}
