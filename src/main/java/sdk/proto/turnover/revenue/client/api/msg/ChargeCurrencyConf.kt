package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** One recharge offer: pay srcAmount (money, in cents) to get destAmount of the currency. Field numbers chosen here (see TurnoverMessageNano). */
class ChargeCurrencyConf : TurnoverMessageNano() {
    var id = 0
    var srcAmount = 0L
    var destAmount = 0L

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        when (tag) {
            8 -> id = input.readInt32()
            16 -> srcAmount = input.readInt64()
            24 -> destAmount = input.readInt64()
            else -> return false
        }
        return true
    }
}
