package sdk.proto.turnover.revenue.client.api.msg

/** The gift wall of a user: which gifts they have received. Field numbers chosen here (see TurnoverMessageNano). */
class GetAnchorRecvPropIdsRequest : TurnoverMessageNano() {
    var anchorUid = 0L
    var onlyWallType = false
    var onlyUidSend = false

    override fun fields() = listOf(1 to anchorUid, 2 to onlyWallType, 3 to onlyUidSend)
}
