/*
 * Turns single turnover reply items into the app's coupon, discount and gift types, passing each
 * field straight through in constructor order.
 */
package sdk.app.core.gift.turnover.data.mapper

import com.duowan.makefriends.common.provider.gift.data.CouponData
import com.duowan.makefriends.common.provider.gift.data.DiscountInfo
import com.duowan.makefriends.common.provider.gift.data.GiftInfo
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyConf
import sdk.proto.turnover.revenue.client.api.msg.PropsItem
import sdk.proto.turnover.revenue.client.api.msg.UserCoupon

/** Turnover reply items to the app's gift data. */
object GiftDataMapper {
    fun toCoupon(c: UserCoupon) = CouponData(c.couponId, c.name, c.expireTime)

    fun toDiscount(c: ChargeCurrencyConf) = DiscountInfo(c.id, c.srcAmount, c.destAmount)

    /**
     * The proto's propsId is widened to Long for GiftInfo, and the other fields pass unchanged.
     */
    fun toProp(p: PropsItem) = GiftInfo(p.propsId.toLong(), p.name, p.price, p.iconUrl)
}
