package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** A created recharge order: its id and where it is paid. Field numbers chosen here (see TurnoverMessageNano). */
class ChargeCurrencyResponse : TurnoverMessageNano() {
    var appOrderId = ""
    var payUrl = ""

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            10 -> appOrderId = input.readString()
            18 -> payUrl = input.readString()
            else -> return false
        }
        return true
    }
}
