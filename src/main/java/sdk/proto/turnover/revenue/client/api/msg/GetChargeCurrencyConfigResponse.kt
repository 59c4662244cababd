package sdk.proto.turnover.revenue.client.api.msg

import com.google.protobuf.nano.CodedInputByteBufferNano

/** The recharge offers. Field numbers chosen here (see TurnoverMessageNano). */
class GetChargeCurrencyConfigResponse : TurnoverMessageNano() {
    val confList = ArrayList<ChargeCurrencyConf>()

    override fun readField(input: CodedInputByteBufferNano, tag: Int): Boolean {
        if (tag != 10) return false // field 1, length-delimited
        confList.add(ChargeCurrencyConf().also { input.readMessage(it) })
        return true
    }
}
