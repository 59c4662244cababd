package sdk.proto.turnover.revenue.client.api.msg

/** A page of the user's coupons. Field numbers chosen here (see TurnoverMessageNano). */
class GetUserCouponStoreRequest : TurnoverMessageNano() {
    var goodsType = 0
    var hasUsed = false
    var page = 0
    var pageSize = 0

    override fun fields() = listOf(1 to goodsType, 2 to hasUsed, 3 to page, 4 to pageSize)
}
