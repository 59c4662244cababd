// Stand-in for the turnover SDK's currency and props client interface: the app's TurnoverYrpcService implements it.
package com.mobilevoice.turnover.protocol

import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyRequest
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyResponse
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleRequest
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleResponse
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseRequest
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseResponse
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyRequest
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyResponse
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsRequest
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsResponse
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropsRequest
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropsResponse
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigRequest
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigResponse
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdRequest
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecRequest
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecResponse
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecRequest
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecResponse
import sdk.proto.turnover.revenue.client.api.msg.GetUserAccountRequest
import sdk.proto.turnover.revenue.client.api.msg.GetUserAccountResponse
import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreRequest
import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreResponse
import sdk.proto.turnover.revenue.client.api.msg.ToInfoRequest
import sdk.proto.turnover.revenue.client.api.msg.ToInfoResponse

interface IProtocolService {
    fun initSender(sender: IProtocolSender)

    fun setContextId(listener: () -> String)

    fun setHeader(listener: (() -> MutableMap<String, String>)?)

    fun chargeCurrency(traceId: String?, clientVersion: String?, req: ChargeCurrencyRequest, success: ISuccess<ChargeCurrencyResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun consumeAndUse(req: ConsumeAndUseRequest, success: ISuccess<ConsumeAndUseResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun consumeAndUseMultiple(req: ConsumeAndUseMultipleRequest, success: ISuccess<ConsumeAndUseMultipleResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun exchangeCurrency(req: ExchangeCurrencyRequest, success: ISuccess<ExchangeCurrencyResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getAnchorRecvPropIds(req: GetAnchorRecvPropIdsRequest, success: ISuccess<GetAnchorRecvPropIdsResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getAnchorRecvProps(req: GetAnchorRecvPropsRequest, success: ISuccess<GetAnchorRecvPropsResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getChargeCurrencyConfig(traceId: String?, req: GetChargeCurrencyConfigRequest, success: ISuccess<GetChargeCurrencyConfigResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getPropsByAppId(req: GetPropsByAppIdRequest, success: ISuccess<GetPropsByAppIdResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getRecvPropsRec(req: GetRecvPropsRecRequest, success: ISuccess<GetRecvPropsRecResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getSendPropsRec(req: GetSendPropsRecRequest, success: ISuccess<GetSendPropsRecResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getUserAccount(req: GetUserAccountRequest, success: ISuccess<GetUserAccountResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun getUserCouponStore(traceId: String?, req: GetUserCouponStoreRequest, success: ISuccess<GetUserCouponStoreResponse?>?, fail: IFail?, header: Map<String, String>?)

    fun toInfo(req: ToInfoRequest, success: ISuccess<ToInfoResponse?>?, fail: IFail?, header: Map<String, String>?)
}
