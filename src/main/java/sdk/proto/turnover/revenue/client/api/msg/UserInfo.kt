package sdk.proto.turnover.revenue.client.api.msg

/** A sender or receiver of a gift. Field numbers chosen here (see TurnoverMessageNano). */
class UserInfo : TurnoverMessageNano() {
    var uid = 0L
    var nickname: String? = null

    override fun fields() = listOf(1 to uid, 2 to nickname)
}
