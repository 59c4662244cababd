package sdk.proto.turnover.revenue.client.api.msg

/** Exchanges an amount of one currency for another. Field numbers chosen here (see TurnoverMessageNano). */
class ExchangeCurrencyRequest : TurnoverMessageNano() {
    var srcCurrencyType = 0
    var destCurrencyType = 0
    var amount = 0
    var expand: String? = null

    override fun fields() = listOf(1 to srcCurrencyType, 2 to destCurrencyType, 3 to amount, 4 to expand)
}
