/*
 * Forwards typed protobuf-nano requests to a shared IProtocolSender as named remote calls on one
 * fixed service, and routes each reply back to the caller's success or fail handler. Each public
 * request method follows the same path. It resolves a context id, merges headers, and passes the
 * request with a method-name string to sendRequest or sendRequestWithTraceId, which both hand
 * everything to the sender. All calls share three pieces of state: the sender, an optional header
 * provider and an optional context-id provider. initSender must run before any request; until then
 * each call only logs.
 */
package app.turnover.yrpc

import android.util.Log
import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import com.google.protobuf.nano.MessageNano
import com.mobilevoice.turnover.protocol.IFail
import com.mobilevoice.turnover.protocol.IProtocolSender
import com.mobilevoice.turnover.protocol.IProtocolService
import com.mobilevoice.turnover.protocol.ISuccess
import com.mobilevoice.turnover.protocol.service.IProtocolCallback
import java.util.LinkedHashMap
import org.json.JSONObject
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

class TurnoverYrpcService : IProtocolService {
    companion object {
        /**
         * Every request made by this class goes out under this one service name; the method-name
         * strings passed alongside it pick the operation.
         */
        private const val SERVICE_NAME = "TurnoverSvcYrpcService"
        fun getServiceName() = SERVICE_NAME
    }

    /**
     * Set only by initSender; while null, both send helpers skip the send, so neither the success
     * nor the fail handler is ever invoked.
     */
    private var sender: IProtocolSender? = null
    /**
     * Read on every request by buildHeaders; the map it returns becomes the base that per-call
     * headers are written into.
     */
    private var headerProvider: (() -> MutableMap<String, String>)? = null
    /**
     * Optional; when absent, resolveContextId falls back to the current time in milliseconds.
     */
    private var contextIdProvider: (() -> String)? = null

    /**
     * Replaces any earlier sender; requests already handed to the old sender are not redirected.
     */
    override fun initSender(sender: IProtocolSender) {
        this.sender = sender
    }

    /**
     * The listener is invoked once per request, on the calling thread, inside resolveContextId.
     */
    override fun setContextId(listener: () -> String) {
        contextIdProvider = listener
    }

    /**
     * Passing null clears the provider, after which each request starts from an empty
     * LinkedHashMap of headers.
     */
    override fun setHeader(listener: (() -> MutableMap<String, String>)?) {
        headerProvider = listener
    }

    private fun resolveContextId(): String {
        // Without a provider, two requests issued in the same millisecond get the same context id,
        // for example both would carry "1700000000000".
        return contextIdProvider?.invoke() ?: System.currentTimeMillis().toString()
    }

    // Per-call headers are added on top of the map returned by the header provider
    private fun buildHeaders(header: Map<String, String>?): Map<String, String> {
        // The provider is invoked afresh for every request, so header values can change between
        // calls.
        val providerHeader = headerProvider?.invoke()
        // No copy is made here, so the per-call entries below are written into whatever map
        // instance the provider returned; with no provider a new insertion-ordered map is used.
        val merged: MutableMap<String, String> = providerHeader ?: LinkedHashMap()
        // Per-call entries overwrite provider entries with the same key, e.g. provider {"a":"1"}
        // plus call {"a":"2","b":"3"} yields {"a":"2","b":"3"}; a null or empty per-call map
        // leaves the provider's map unchanged.
        if (!header.isNullOrEmpty()) {
            merged.putAll(header)
        }
        return merged
    }

    /**
     * The only method that changes the request before sending, and one of three that forward
     * traceId to the sender. A non-empty jsonParam that is not a valid JSON object makes the
     * JSONObject constructor throw JSONException before anything is sent.
     */
    override fun chargeCurrency(
        traceId: String?,
        clientVersion: String?,
        req: ChargeCurrencyRequest,
        success: ISuccess<ChargeCurrencyResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        // Trace and version info travel inside the request's JSON field
        val json = if (!req.jsonParam.isNullOrEmpty()) JSONObject(req.jsonParam) else JSONObject()
        // With org.json, putting a null value removes the key, so a null traceId deletes any
        // traceId already in jsonParam rather than writing null.
        json.put("traceId", traceId)
        // Same removal rule as traceId: a null clientVersion strips an existing clientVersion key
        // from the JSON.
        json.put("clientVersion", clientVersion)
        // Written on every call, so it overwrites any sdkVersion the caller placed in jsonParam.
        json.put("sdkVersion", "0.0.10")
        // The request object itself is mutated, so the caller's req carries the merged JSON after
        // this call; e.g. jsonParam {"x":1} with traceId "t" and clientVersion "v" becomes
        // {"x":1,"traceId":"t","clientVersion":"v","sdkVersion":"0.0.10"}.
        req.jsonParam = json.toString()
        // resolveContextId and buildHeaders are evaluated here, at send time, so provider changes
        // made after this call do not affect this request.
        sendRequestWithTraceId(
            resolveContextId(),
            traceId,
            SERVICE_NAME,
            "ChargeCurrency",
            req,
            buildHeaders(header),
            object : IProtocolCallback<ChargeCurrencyResponse?> {
                // A null success handler silently drops the result; the ProtocolResult is passed
                // through unchanged.
                override fun onProtocolSuccess(response: ProtocolResult<ChargeCurrencyResponse?>) {
                    success?.onSuccess(response)
                }

                // A null fail handler silently drops the failure along with its exception, which
                // may itself be null.
                override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                    fail?.onFail(failResult, ex)
                }

                // Returns a new, empty response object on each call, giving the callback a
                // concrete instance of its response type rather than null.
                override fun get(): ChargeCurrencyResponse {
                    return ChargeCurrencyResponse()
                }
            })
    }

    /**
     * Unlike chargeCurrency, sends the request unmodified and passes no trace id; the remaining
     * single-request methods below follow this same pattern with their own method name and
     * response type.
     */
    override fun consumeAndUse(
        req: ConsumeAndUseRequest,
        success: ISuccess<ConsumeAndUseResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        // The anonymous callback forwards success and failure to the caller's handlers without
        // inspecting or transforming them.
        sendRequest(resolveContextId(), SERVICE_NAME, "ConsumeAndUse", req, buildHeaders(header), object : IProtocolCallback<ConsumeAndUseResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<ConsumeAndUseResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            // A fresh instance per call, so no response object is shared between requests.
            override fun get(): ConsumeAndUseResponse {
                return ConsumeAndUseResponse()
            }
        })
    }

    /**
     * Same flow as consumeAndUse, under the "ConsumeAndUseMultiple" method name.
     */
    override fun consumeAndUseMultiple(
        req: ConsumeAndUseMultipleRequest,
        success: ISuccess<ConsumeAndUseMultipleResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "ConsumeAndUseMultiple", req, buildHeaders(header), object : IProtocolCallback<ConsumeAndUseMultipleResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<ConsumeAndUseMultipleResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): ConsumeAndUseMultipleResponse {
                return ConsumeAndUseMultipleResponse()
            }
        })
    }

    /**
     * Sends without a trace id; result and failure are forwarded unchanged.
     */
    override fun exchangeCurrency(
        req: ExchangeCurrencyRequest,
        success: ISuccess<ExchangeCurrencyResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "ExchangeCurrency", req, buildHeaders(header), object : IProtocolCallback<ExchangeCurrencyResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<ExchangeCurrencyResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): ExchangeCurrencyResponse {
                return ExchangeCurrencyResponse()
            }
        })
    }

    /**
     * The method-name string must match the remote operation exactly, since it is the only thing
     * distinguishing this call from its siblings on the shared service name.
     */
    override fun getAnchorRecvPropIds(
        req: GetAnchorRecvPropIdsRequest,
        success: ISuccess<GetAnchorRecvPropIdsResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetAnchorRecvPropIds", req, buildHeaders(header), object : IProtocolCallback<GetAnchorRecvPropIdsResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetAnchorRecvPropIdsResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetAnchorRecvPropIdsResponse {
                return GetAnchorRecvPropIdsResponse()
            }
        })
    }

    /**
     * Same pattern as getAnchorRecvPropIds, with its own response type supplied by get().
     */
    override fun getAnchorRecvProps(
        req: GetAnchorRecvPropsRequest,
        success: ISuccess<GetAnchorRecvPropsResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetAnchorRecvProps", req, buildHeaders(header), object : IProtocolCallback<GetAnchorRecvPropsResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetAnchorRecvPropsResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetAnchorRecvPropsResponse {
                return GetAnchorRecvPropsResponse()
            }
        })
    }

    /**
     * Forwards traceId to the sender but, unlike chargeCurrency, leaves the request's contents
     * untouched.
     */
    override fun getChargeCurrencyConfig(
        traceId: String?,
        req: GetChargeCurrencyConfigRequest,
        success: ISuccess<GetChargeCurrencyConfigResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        // Routes through the trace-id helper so the sender receives traceId instead of null.
        sendRequestWithTraceId(
            resolveContextId(),
            traceId,
            SERVICE_NAME,
            "GetChargeCurrencyConfig",
            req,
            buildHeaders(header),
            object : IProtocolCallback<GetChargeCurrencyConfigResponse?> {
                override fun onProtocolSuccess(response: ProtocolResult<GetChargeCurrencyConfigResponse?>) {
                    success?.onSuccess(response)
                }

                override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                    fail?.onFail(failResult, ex)
                }

                override fun get(): GetChargeCurrencyConfigResponse {
                    return GetChargeCurrencyConfigResponse()
                }
            })
    }

    /**
     * Sends without a trace id and leaves the request unmodified.
     */
    override fun getPropsByAppId(
        req: GetPropsByAppIdRequest,
        success: ISuccess<GetPropsByAppIdResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetPropsByAppId", req, buildHeaders(header), object : IProtocolCallback<GetPropsByAppIdResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetPropsByAppIdResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetPropsByAppIdResponse {
                return GetPropsByAppIdResponse()
            }
        })
    }

    /**
     * Same single-request pattern; a missing sender makes this a logged no-op.
     */
    override fun getRecvPropsRec(
        req: GetRecvPropsRecRequest,
        success: ISuccess<GetRecvPropsRecResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetRecvPropsRec", req, buildHeaders(header), object : IProtocolCallback<GetRecvPropsRecResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetRecvPropsRecResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetRecvPropsRecResponse {
                return GetRecvPropsRecResponse()
            }
        })
    }

    /**
     * Same single-request pattern; result and failure handlers may be null.
     */
    override fun getSendPropsRec(
        req: GetSendPropsRecRequest,
        success: ISuccess<GetSendPropsRecResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetSendPropsRec", req, buildHeaders(header), object : IProtocolCallback<GetSendPropsRecResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetSendPropsRecResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetSendPropsRecResponse {
                return GetSendPropsRecResponse()
            }
        })
    }

    /**
     * Same single-request pattern, under the "GetUserAccount" method name.
     */
    override fun getUserAccount(
        req: GetUserAccountRequest,
        success: ISuccess<GetUserAccountResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "GetUserAccount", req, buildHeaders(header), object : IProtocolCallback<GetUserAccountResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<GetUserAccountResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): GetUserAccountResponse {
                return GetUserAccountResponse()
            }
        })
    }

    /**
     * The third and last method that forwards traceId; like getChargeCurrencyConfig it does not
     * alter the request.
     */
    override fun getUserCouponStore(
        traceId: String?,
        req: GetUserCouponStoreRequest,
        success: ISuccess<GetUserCouponStoreResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        // The trace id is passed as given, so a null traceId reaches the sender exactly as
        // sendRequest would pass it.
        sendRequestWithTraceId(
            resolveContextId(),
            traceId,
            SERVICE_NAME,
            "GetUserCouponStore",
            req,
            buildHeaders(header),
            object : IProtocolCallback<GetUserCouponStoreResponse?> {
                override fun onProtocolSuccess(response: ProtocolResult<GetUserCouponStoreResponse?>) {
                    success?.onSuccess(response)
                }

                override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                    fail?.onFail(failResult, ex)
                }

                override fun get(): GetUserCouponStoreResponse {
                    return GetUserCouponStoreResponse()
                }
            })
    }

    /**
     * Same single-request pattern, under the "ToInfo" method name.
     */
    override fun toInfo(
        req: ToInfoRequest,
        success: ISuccess<ToInfoResponse?>?,
        fail: IFail?,
        header: Map<String, String>?
    ) {
        sendRequest(resolveContextId(), SERVICE_NAME, "ToInfo", req, buildHeaders(header), object : IProtocolCallback<ToInfoResponse?> {
            override fun onProtocolSuccess(response: ProtocolResult<ToInfoResponse?>) {
                success?.onSuccess(response)
            }

            override fun onProtocolFail(failResult: ProtocolFailResult, ex: Exception?) {
                fail?.onFail(failResult, ex)
            }

            override fun get(): ToInfoResponse {
                return ToInfoResponse()
            }
        })
    }

    /**
     * T only ties the callback to a response type; the message is accepted as any MessageNano, so
     * the compiler does not check that request and response belong to the same operation.
     */
    private fun <T : MessageNano> sendRequest(
        context: String?,
        serverName: String,
        funcName: String,
        message: MessageNano?,
        clientHeader: Map<String, String>?,
        callback: IProtocolCallback<T?>?
    ) {
        // Logs the merged headers and the method name at info level under the tag
        // ProtocolServiceImp, before the sender is checked, so the line appears even when nothing
        // is sent.
        Log.i("ProtocolServiceImp", clientHeader.toString() + " " + funcName)
        // Passes null in the trace-id position; with no sender set, the safe call skips the send
        // and the callback never fires.
        sender?.send(context, null, serverName, funcName, message, clientHeader, callback)
    }

    /**
     * Identical to sendRequest except that the caller's traceId reaches the sender in place of
     * null.
     */
    private fun <T : MessageNano> sendRequestWithTraceId(
        context: String?,
        traceId: String?,
        serverName: String,
        funcName: String,
        message: MessageNano?,
        clientHeader: Map<String, String>?,
        callback: IProtocolCallback<T?>?
    ) {
        Log.i("ProtocolServiceImp", clientHeader.toString() + " " + funcName)
        // Same null-sender behaviour as sendRequest: the request is logged but not sent, and no
        // handler runs.
        sender?.send(context, traceId, serverName, funcName, message, clientHeader, callback)
    }
}
