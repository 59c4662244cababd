/*
 * Declares the currency requests. getRealChargeMethod is the only suspend call, and it returns its
 * result wrapped in a TurnoverResult; the other calls return nothing.
 */
package com.duowan.makefriends.model.gift.request

import sdk.app.core.gift.turnover.result.TurnoverResult
import sdk.proto.turnover.revenue.client.api.msg.GetRealChargeMethodRequest
import sdk.proto.turnover.revenue.client.api.msg.GetRealChargeMethodResponse

/** The currency requests: recharge offers, coupons, recharge orders and currency exchange. */
interface ITurnOverReq {
    /**
     * As a suspend function, this can only be called from a coroutine or from another suspend
     * function.
     */
    suspend fun getRealChargeMethod(req: GetRealChargeMethodRequest): TurnoverResult<GetRealChargeMethodResponse>

    fun queryCouponList(goodsType: Int, hasUsed: Boolean, page: Int, pageSize: Int)

    fun queryDiscountList(usedChannel: Int, currencyType: Int)

    fun sendCharge(
        usedChannel: Int, currencyType: Int, payChannel: String, payMethod: String, money: Float,
        chargeCurrencyConfigId: Int, needUnicast: Boolean, expand: String?, clientVersion: String
    )

    fun sendExchangeRedDiamond(srcCurrencyType: Int, destCurrencyType: Int, amount: Int, expand: String)
}
