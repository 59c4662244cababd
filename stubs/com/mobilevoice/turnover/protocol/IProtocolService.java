// Stand-in for the turnover SDK's currency and props client interface: the app's TurnoverYrpcService implements it.
package com.mobilevoice.turnover.protocol;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyRequest;
import sdk.proto.turnover.revenue.client.api.msg.ChargeCurrencyResponse;
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleRequest;
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseMultipleResponse;
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseRequest;
import sdk.proto.turnover.revenue.client.api.msg.ConsumeAndUseResponse;
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyRequest;
import sdk.proto.turnover.revenue.client.api.msg.ExchangeCurrencyResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropIdsResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropsRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetAnchorRecvPropsResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetChargeCurrencyConfigResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetRecvPropsRecResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetSendPropsRecResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetUserAccountRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetUserAccountResponse;
import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreRequest;
import sdk.proto.turnover.revenue.client.api.msg.GetUserCouponStoreResponse;
import sdk.proto.turnover.revenue.client.api.msg.ToInfoRequest;
import sdk.proto.turnover.revenue.client.api.msg.ToInfoResponse;

public interface IProtocolService {
    void initSender(IProtocolSender sender);

    void setContextId(Function0<String> listener);

    void setHeader(Function0<Map<String, String>> listener);

    void chargeCurrency(String traceId, String clientVersion, ChargeCurrencyRequest req, ISuccess<ChargeCurrencyResponse> success, IFail fail, Map<String, String> header);

    void consumeAndUse(ConsumeAndUseRequest req, ISuccess<ConsumeAndUseResponse> success, IFail fail, Map<String, String> header);

    void consumeAndUseMultiple(ConsumeAndUseMultipleRequest req, ISuccess<ConsumeAndUseMultipleResponse> success, IFail fail, Map<String, String> header);

    void exchangeCurrency(ExchangeCurrencyRequest req, ISuccess<ExchangeCurrencyResponse> success, IFail fail, Map<String, String> header);

    void getAnchorRecvPropIds(GetAnchorRecvPropIdsRequest req, ISuccess<GetAnchorRecvPropIdsResponse> success, IFail fail, Map<String, String> header);

    void getAnchorRecvProps(GetAnchorRecvPropsRequest req, ISuccess<GetAnchorRecvPropsResponse> success, IFail fail, Map<String, String> header);

    void getChargeCurrencyConfig(String traceId, GetChargeCurrencyConfigRequest req, ISuccess<GetChargeCurrencyConfigResponse> success, IFail fail, Map<String, String> header);

    void getPropsByAppId(GetPropsByAppIdRequest req, ISuccess<GetPropsByAppIdResponse> success, IFail fail, Map<String, String> header);

    void getRecvPropsRec(GetRecvPropsRecRequest req, ISuccess<GetRecvPropsRecResponse> success, IFail fail, Map<String, String> header);

    void getSendPropsRec(GetSendPropsRecRequest req, ISuccess<GetSendPropsRecResponse> success, IFail fail, Map<String, String> header);

    void getUserAccount(GetUserAccountRequest req, ISuccess<GetUserAccountResponse> success, IFail fail, Map<String, String> header);

    void getUserCouponStore(String traceId, GetUserCouponStoreRequest req, ISuccess<GetUserCouponStoreResponse> success, IFail fail, Map<String, String> header);

    void toInfo(ToInfoRequest req, ISuccess<ToInfoResponse> success, IFail fail, Map<String, String> header);

    // The SDK's shorter call forms: the left-out callbacks and headers are null.

    default void chargeCurrency(String traceId, String clientVersion, ChargeCurrencyRequest req, ISuccess<ChargeCurrencyResponse> success, IFail fail) {
        chargeCurrency(traceId, clientVersion, req, success, fail, null);
    }

    default void consumeAndUseMultiple(ConsumeAndUseMultipleRequest req, ISuccess<ConsumeAndUseMultipleResponse> success, IFail fail) {
        consumeAndUseMultiple(req, success, fail, null);
    }

    default void exchangeCurrency(ExchangeCurrencyRequest req) {
        exchangeCurrency(req, null, null, null);
    }

    default void getAnchorRecvPropIds(GetAnchorRecvPropIdsRequest req, ISuccess<GetAnchorRecvPropIdsResponse> success, IFail fail) {
        getAnchorRecvPropIds(req, success, fail, null);
    }

    default void getAnchorRecvProps(GetAnchorRecvPropsRequest req) {
        getAnchorRecvProps(req, null, null, null);
    }

    default void getChargeCurrencyConfig(String traceId, GetChargeCurrencyConfigRequest req, ISuccess<GetChargeCurrencyConfigResponse> success, IFail fail) {
        getChargeCurrencyConfig(traceId, req, success, fail, null);
    }

    default void getPropsByAppId(GetPropsByAppIdRequest req, ISuccess<GetPropsByAppIdResponse> success) {
        getPropsByAppId(req, success, null, null);
    }

    default void getRecvPropsRec(GetRecvPropsRecRequest req, ISuccess<GetRecvPropsRecResponse> success, IFail fail) {
        getRecvPropsRec(req, success, fail, null);
    }

    default void getSendPropsRec(GetSendPropsRecRequest req, ISuccess<GetSendPropsRecResponse> success, IFail fail) {
        getSendPropsRec(req, success, fail, null);
    }

    default void getUserCouponStore(String traceId, GetUserCouponStoreRequest req, ISuccess<GetUserCouponStoreResponse> success, IFail fail) {
        getUserCouponStore(traceId, req, success, fail, null);
    }

    default void toInfo(ToInfoRequest req, ISuccess<ToInfoResponse> success) {
        toInfo(req, success, null, null);
    }
}
