package sdk.proto.turnover.revenue.client.api.msg

/**
 * A currency charge order; jsonParam (field 1) carries the trace and version info as JSON. The
 * numbers of the other fields are chosen here (see TurnoverMessageNano).
 */
class ChargeCurrencyRequest : TurnoverMessageNano() {
    var jsonParam: String? = null
    var payChannel: String? = null
    var payMethod: String? = null
    var currencyType = 0
    var amount = 0f
    var chargeCurrencyConfigId = 0
    var needUnicast = false
    var expand: String? = null
    var usedChannel = 0

    override fun fields() = listOf(
        1 to jsonParam, 2 to payChannel, 3 to payMethod, 4 to currencyType, 5 to amount,
        6 to chargeCurrencyConfigId, 7 to needUnicast, 8 to expand, 9 to usedChannel
    )

    override fun readField(input: com.google.protobuf.nano.CodedInputByteBufferNano, tag: Int): Boolean {
        if (tag != 10) return false // field 1, length-delimited
        jsonParam = input.readString()
        return true
    }
}
