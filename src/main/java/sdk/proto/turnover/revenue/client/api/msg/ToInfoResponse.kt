package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The user's own props and how many of each. Field numbers chosen here (see TurnoverMessageNano). */
class ToInfoResponse : TurnoverMessageNano() {
    val propsList = ArrayList<PropsCount>()

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        if (tag != 10) return false // field 1, length-delimited
        propsList.add(PropsCount().also { input.readMessage(it) })
        return true
    }
}
