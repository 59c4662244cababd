package sdk.proto.turnover.revenue.client.api.msg

/** The user's own props (gift bag). Field numbers chosen here (see TurnoverMessageNano). */
class ToInfoRequest : TurnoverMessageNano() {
    var usedChannel = 0

    override fun fields() = listOf(1 to usedChannel)
}
