package sdk.proto.turnover.revenue.client.api.msg

/** The recharge offers of one currency. Field numbers chosen here (see TurnoverMessageNano). */
class GetChargeCurrencyConfigRequest : TurnoverMessageNano() {
    var currencyType = 0
    var usedChannel = 0

    override fun fields() = listOf(1 to currencyType, 2 to usedChannel)
}
