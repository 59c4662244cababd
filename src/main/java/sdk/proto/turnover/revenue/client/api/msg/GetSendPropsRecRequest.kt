package sdk.proto.turnover.revenue.client.api.msg

/** The sent-gift records after lastId. Field numbers chosen here (see TurnoverMessageNano). */
class GetSendPropsRecRequest : TurnoverMessageNano() {
    var lastId = 0L
    var usedChannel = 0

    override fun fields() = listOf(1 to lastId, 2 to usedChannel)
}
