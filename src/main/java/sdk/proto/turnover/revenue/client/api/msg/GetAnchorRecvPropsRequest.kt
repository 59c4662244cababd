package sdk.proto.turnover.revenue.client.api.msg

/** The gifts a user has received, counted. Field numbers chosen here (see TurnoverMessageNano). */
class GetAnchorRecvPropsRequest : TurnoverMessageNano() {
    var uid = 0L

    override fun fields() = listOf(1 to uid)
}
