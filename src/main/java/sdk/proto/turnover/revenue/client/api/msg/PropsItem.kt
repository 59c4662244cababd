package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** One gift of the gift list; price in the list's currency. Field numbers chosen here (see TurnoverMessageNano). */
class PropsItem : TurnoverMessageNano() {
    var propsId = 0
    var name = ""
    var price = 0L
    var iconUrl = ""

    override fun fields() = listOf(1 to propsId, 2 to name, 3 to price, 4 to iconUrl)

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> propsId = input.readInt32()
            18 -> name = input.readString()
            24 -> price = input.readInt64()
            34 -> iconUrl = input.readString()
            else -> return false
        }
        return true
    }
}
