/*
 * Adapts an IRPCService to the IService interface. start() copies headers and route args into
 * shared maps, applies the service's current state, and registers listeners that turn kickoffs,
 * state changes and incoming messages into callbacks and EventBus events. The three send overloads
 * merge headers and apply an optional timeout and retry count taken from a retry-aware callback.
 * They then call rpcService.rpc and decode the reply as raw bytes, a MessageNano or an IUnPack
 * object. Subscribe and unsubscribe calls pass group lists to rpcService and report back through
 * ISubscribeGroupTypeCallback. bind and unbind only log.
 */
package app.rpc.impl

import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.google.protobuf.nano.MessageNano
import com.irpcservice.Code
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.RPCParam
import com.irpcservice.ServiceId
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.IBindCallback
import tv.athena.service.api.IByteArrayCallback
import tv.athena.service.api.IByteArrayCusRetryCallback
import tv.athena.service.api.IDataCallback
import tv.athena.service.api.IDataCusRetryCallback
import tv.athena.service.api.IMessageCallback
import tv.athena.service.api.IMessageCusRetryCallback
import tv.athena.service.api.ISubscribeGroupTypeCallback
import tv.athena.service.api.IUnPack
import tv.athena.service.api.IUnbindCallback
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.hide.IService
import base.log.Logger
import app.core.messaging.bus.EventBus
import app.core.rpc.model.DigitGroupInfo
import app.core.rpc.model.ProtoResponse
import app.core.rpc.model.ResponseMessage
import app.core.rpc.model.ResponseWithUnpack
import app.core.rpc.model.event.BroadcastEvent
import app.core.rpc.model.event.ConnectStatusEvent
import app.core.rpc.model.event.DigitBroadcastEvent
import app.core.rpc.model.event.UnicastEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Every network operation is delegated to rpcService. This class only shapes the arguments, maps
 * results onto the IService callback and event types, and caches the connection status.
 */
class RpcServiceImpl(val rpcService:IRPCService):IService {
    /**
     * Last status mapped from rpcService. It starts as UNKNOWN and is written only by
     * handleConnectionChanged and handleStateChanged, which run both from start() and from the
     * event listener.
     */
    private var connectStatus: ConnectStatus = ConnectStatus.UNKNOWN
    /**
     * Stays null until setKickByService is called, so a kickoff that arrives before then is only
     * logged.
     */
    private var kickCallback: IBindCallback? = null
    /**
     * Set to true just before the listeners are added, so later start() calls refresh the maps and
     * status but add no duplicate listeners.
     */
    private var listenersRegistered = false

    /**
     * Replaced in full on each start() and copied into every request, where per-call headers are
     * layered on top.
     */
    private val globalHeaders = ConcurrentHashMap<String, String>()
    /**
     * Replaced in full on each start(). Only the MessageNano send overload passes these to the
     * request builder.
     */
    private val routeArgs = ConcurrentHashMap<String, String>()

    override fun bind(
        uid: Long,
        tokenType: Int,
        tokenProvider: (key: Long) -> ByteArray,
        callback: IBindCallback
    ) {
        // tokenProvider and callback are not invoked here, so a caller waiting on callback gets no
        // reply from this method.
        Logger.debug("RpcServiceImpl", "bind $uid $tokenType $tokenProvider $callback ");
    }

    override fun start(
        appId: Long,
        areaCode: String,
        serverIp: String,
        serverPort: Int,
        headers: Map<String, String>,
        routeArgs: Map<String, String>,
        sCode: Int
    ) {
        Logger.debug("RpcServiceImpl", "start $appId $areaCode $serverIp $serverPort $headers $routeArgs");

        // Clearing before putAll stops keys from an earlier start from surviving. Example: the old
        // headers {a, b} followed by the new headers {a} leave only a.
        globalHeaders.clear()
        this.routeArgs.clear()
        globalHeaders.putAll(headers)
        this.routeArgs.putAll(routeArgs)

        // Applies the service's current state at once, so getConnectStatus is correct even if no
        // change event ever arrives. State is applied before connectionState, so when both are
        // non-null the connection mapping is the final value. Example: LOGED_IN gives BINDED, then
        // CONNECTED gives CONNECTED, posting two events.
        rpcService.state?.let {
            handleStateChanged(it)
        }

        rpcService.connectionState?.let {
            handleConnectionChanged(it)
        }


        // Only the first call to start() registers the pair of listeners on rpcService.
        if (listenersRegistered) return
        listenersRegistered = true
        // The listener stays on rpcService for the life of the service, and its callbacks read
        // kickCallback at the moment they fire, not at registration.
        rpcService.addEventListener(object : IRPCService.EventListener {
            override fun onKickoff(event: Int, msg: String?, uid: Long) {
                Logger.debug("RpcServiceImpl", "onKickoff $event $msg $uid");
                // A null message is passed on as an empty string, because onKickOut is called with
                // a non-null msg.
                kickCallback?.onKickOut(uid, event, msg ?: "")

            }

            override fun onConnectionChanged(connState: IRPCService.ConnectionState?) {
                Logger.debug(
                    "RpcServiceImpl",
                    "onConnectionChanged connState:${connState?.name},${connState?.ordinal}"
                )
                // A null state is ignored, so connectStatus keeps its last value.
                connState?.let {
                    handleConnectionChanged(it)
                }

            }


            override fun onStateChanged(fromState: IRPCService.State?, toState: IRPCService.State?) {
                Logger.debug(
                    "RpcServiceImpl",
                    "onStateChanged fromState: ${fromState?.name},${fromState?.ordinal} ${toState}:${toState?.name},${toState?.ordinal}"
                )
                // Only toState drives the status; fromState is used for logging alone.
                toState?.let {
                    handleStateChanged(it)
                }
            }

            override fun onTokenEvent(requestId: Long, event: Int, msg: String?) {
                // Token events are logged and not forwarded anywhere.
                Logger.debug("RpcServiceImpl", "onTokenEvent $requestId $event $msg");
            }
        })

        // Three onRecv overloads cover three cases: messages with no group, messages to a
        // string-named group and messages to a numeric (type, id) group. Each posts its own event
        // type.
        rpcService.addMessageListener(object : IRPCService.MessageListener {
            override fun onRecv(serviceId: ServiceId?, msg: Message?) {
                // Missing service or function names become "" and a missing body becomes an empty
                // array, so an event is always posted even for a null message.
                UnicastEvent(
                    0,
                    serviceId?.serviceName ?: "",
                    serviceId?.functionName ?: "",
                    msg?.body?.data
                        ?: ByteArray(0)
                ).also {
                    EventBus.post(it)
                    Logger.debug("RpcServiceImpl", "sent unicast $it $serviceId");
                }
            }

            override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) {
                // Same defaults as the unicast case, plus the group name, which becomes "" when
                // null.
                BroadcastEvent(
                    0,
                    group?: "",
                    serviceId?.serviceName ?: "",
                    serviceId?.functionName ?: "",
                    msg?.body?.data
                        ?: ByteArray(0)
                ).also {
                    EventBus.post(it)
                    Logger.debug("RpcServiceImpl", "sent broadcast $it $serviceId $group");
                }
            }

            override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) {
                // A null group posts type 0 and id 0, which subscribers cannot tell apart from a
                // real group with those values.
                DigitBroadcastEvent(
                    0,
                    group?.type?:0,
                    group?.id?:0,
                    serviceId?.serviceName ?: "",
                    serviceId?.functionName ?: "",
                    msg?.body?.data
                        ?: ByteArray(0)
                ).also {
                    EventBus.post(it)
                    Logger.debug("RpcServiceImpl", "sent broadcast $it $serviceId $group");
                }
            }

        })

    }

    /**
     * Each DigitGroupInfo is copied into a DigitGroup in list order. An empty list is still passed
     * to rpcService as it is.
     */
    override fun subscribeBroadcast(
        groupList: ArrayList<DigitGroupInfo>,
        callback: ISubscribeGroupTypeCallback
    ) {
        val list = ArrayList<DigitGroup>()
        for (groupId in groupList) {
            Logger.debug("RpcServiceImpl", "subscribeBroadcast ${groupId.type} ${groupId.id}");
            list.add(DigitGroup(groupId.type, groupId.id))
        }

        rpcService.subscribeDigitGroups(list, object : IRPCService.ISubSuccess {
            override fun onCallback(requestId: Long, mTraceId: String?) {
                Logger.debug("RpcServiceImpl", "subscribeBroadcast ISubSuccess requestId:$requestId,traceId:$mTraceId")
                // Success always reports an empty string and 0; the requestId and traceId appear
                // only in the log.
                callback.onSuccess("", 0)
            }
        }, object : IRPCService.ISubFailed {
            override fun onCallback(requestId: Long, code: Code?, mTraceId: String) {
                Logger.warn(
                    "RpcServiceImpl",
                    "subscribeBroadcast fail requestId:$requestId,traceId:$mTraceId, resultCode:${code?.value}, resultDesc:${code?.desc}"
                )
                // A null code maps to value 0 and an empty description. The description is also
                // used as the Exception message, so the caller receives both.
                callback.onFail(ServiceFailResult(code?.value ?: 0, 0, 0, code?.desc ?: "", requestId, mTraceId),Exception(code?.desc?:""))
            }

        })
    }

    override fun subscribeStrBroadcast(
        groupList: Set<String>,
        callback: ISubscribeGroupTypeCallback
    ) {
        Logger.debug("RpcServiceImpl", "subscribeStrBroadcast $groupList");
        // The set becomes a new list in the set's iteration order, because subscribeStrGroups
        // takes a mutable list.
        rpcService.subscribeStrGroups(groupList.toMutableList(), object : IRPCService.ISubSuccess {
            override fun onCallback(requestId: Long, mTraceId: String?) {
                Logger.debug("RpcServiceImpl", "subscribeStrBroadcast ISubSuccess requestId:$requestId,traceId:$mTraceId")
                callback.onSuccess("", 0)
            }
        }, object : IRPCService.ISubFailed {
            override fun onCallback(requestId: Long, code: Code?, mTraceId: String) {
                Logger.warn(
                    "RpcServiceImpl",
                    "subscribeBroadcast fail requestId:$requestId,traceId:$mTraceId,resultCode:${code?.value},resultDesc:${code?.desc}"
                )
                // Failure reporting matches subscribeBroadcast: code value defaults to 0 and desc
                // to "".
                callback.onFail(ServiceFailResult(code?.value ?: 0, 0, 0, code?.desc ?: "", requestId, mTraceId),Exception(code?.desc?:""))
            }
        })
    }

    override fun unSubscribeStrBroadcast(
        groupList: Set<String>,
        callback: ISubscribeGroupTypeCallback
    ) {
        Logger.debug("RpcServiceImpl", "unSubscribeStrBroadcast $groupList");
        // Mirrors subscribeStrBroadcast but calls unsubscribeStrGroups. Its callbacks report the
        // same way.
        rpcService.unsubscribeStrGroups(groupList.toMutableList(),object : IRPCService.ISubSuccess {
            override fun onCallback(requestId: Long, mTraceId: String?) {
                Logger.debug("RpcServiceImpl", "unSubscribeStrBroadcast ISubSuccess requestId:$requestId,traceId:$mTraceId")
                callback.onSuccess("", 0)
            }
        }, object : IRPCService.ISubFailed {
            override fun onCallback(requestId: Long, code: Code?, mTraceId: String) {
                Logger.warn(
                    "RpcServiceImpl",
                    "unSubscribeStrBroadcast fail requestId:$requestId,traceId:$mTraceId,resultCode:${code?.value},resultDesc:${code?.desc}， "
                )
                callback.onFail(ServiceFailResult(code?.value ?: 0, 0, 0, code?.desc ?: "", requestId, mTraceId),Exception(code?.desc?:""))
            }
        })
    }

    override fun send(
        context: String,
        serverName: String,
        funcName: String,
        message: ByteArray,
        protoType: String,
        tranceid: String,
        clientHeader: MutableMap<String, String>,
        callback: IDataCallback
    ) {
        // Global headers go in first and per-call headers second, so the caller wins on a key
        // clash. Example: global {k:1} and client {k:2} send k=2.
        val headers = HashMap<String, String>()
        headers.putAll(globalHeaders)
        headers.putAll(clientHeader)
        // Stays null unless the callback is an IDataCusRetryCallback, in which case the request
        // builder keeps its own defaults for anything not set.
        val retryPolicy = buildRetryPolicy(callback)
        // This overload sets the caller's protoType and trace id but no route args.
        val param = RPCParam.Builder(serverName).setContext(context).setFuncName(funcName)
            .setHeaders(headers).setProtoType(protoType).setTraceId(tranceid).setProtoData(
            message
        )
        retryPolicy?.let {
            // -1 marks a value the retry strategy did not supply, so the builder setting is
            // skipped instead of being passed -1.
            if ( it.timeOut!= -1L ) {
                param.setTimeout(it.timeOut)
            }
            if ( it.retryTimes!= -1L  ) {
                param.setRetryTimes(it.retryTimes)
            }
        }
        rpcService.rpc(param.build(), object : IRPCService.IRPCSuccess {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, msg: Message?) {
                Logger.info("RpcServiceImpl",
                    "send on IRPCSuccess serverName:$serverName ,funcName:$funcName ,requestId:$requestId ,mTraceId:${msg?.traceId},retryStrategy:$retryPolicy"
                )
                try {
                    // The reply is handed back as raw bytes with its proto name. Null parts of the
                    // message default to empty values, and the status code in the response is 0.
                    callback.onMessageSuccess(
                        ResponseMessage(
                            msg?.context ?: "",
                            0,
                            "",
                            serviceId?.serviceName ?: "",
                            serviceId?.functionName ?: "",
                            msg?.body?.data ?: ByteArray(0),
                            msg?.body?.proto ?: "",
                            msg?.traceId ?: "",
                            msg?.headers ?: emptyMap()
                        )
                    )

                } catch (e: InvalidProtocolBufferNanoException) {
                    Logger.error("RpcServiceImpl", "unpack fail",e)
                    // "$message" interpolates the ByteArray reference, not its contents, into the
                    // description.
                    callback.onMessageFail(
                        ServiceFailResult(
                            0,
                            0,
                            ServiceFailResult.u453e.婍.䳐(),
                            "Parse message fail.msg: $message",
                            requestId
                        ), e
                    )
                }
            }
        }, object : IRPCService.IRPCFailed {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, code: Code?, msg: Message?) {
                Logger.warn("RpcServiceImpl", "send on IRPCFailed requestId: $requestId,mTraceId:${msg?.traceId}, code: ${code?.value} mDesc:${code?.desc},retryStrategy:$retryPolicy")
                // A null code maps to -1 here, unlike the subscribe failures, which use 0. This
                // lets callers tell a missing RPC code from code 0.
                callback.onMessageFail(
                    ServiceFailResult(
                        code?.value ?: -1,
                        0,
                        0,
                        code?.desc ?: "",
                        requestId,
                        msg?.traceId ?: ""
                    ), java.lang.Exception(code?.desc?:"")
                )
            }

        })
    }

    override fun <T : MessageNano> send(
        context: String,
        serverName: String,
        funcName: String,
        message: MessageNano,
        clientHeader: Map<String, String>,
        callback: IMessageCallback<T>
    ) {
        // Headers are merged as in the raw send: globalHeaders first, then clientHeader, which
        // overrides on a shared key.
        val headers = HashMap<String, String>()
        headers.putAll(globalHeaders)
        headers.putAll(clientHeader)
        val retryPolicy = buildRetryPolicy(callback)
        // The proto type is fixed to "protobuf", the body is the serialized message, and routeArgs
        // from start() are attached.
        val param = RPCParam.Builder(serverName).setContext(context).setFuncName(funcName)
            .setHeaders(headers).setProtoType("protobuf").setRouteArgs(routeArgs).setProtoData(
            MessageNano.toByteArray(message)
        )
        retryPolicy?.let {
            if ( it.timeOut!= -1L ) {
                param.setTimeout(it.timeOut)
            }
            if ( it.retryTimes!= -1L  ) {
                param.setRetryTimes(it.retryTimes)
            }
        }
        rpcService.rpc(param.build(), object : IRPCService.IRPCSuccess {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, msg: Message?) {
                Logger.info("RpcServiceImpl",
                    "send on IRPCSuccess serverName:$serverName ,funcName:$funcName ,requestId:$requestId ,mTraceId:${msg?.traceId},retryStrategy=$retryPolicy"
                )
                try {
                    // The reply bytes are merged into the instance that callback.get() provides.
                    // An empty or missing body leaves that instance with only the fields it
                    // already had.
                    val innerMessage =
                        MessageNano.mergeFrom(callback.get(), msg?.body?.data ?: ByteArray(0))
                    callback.onMessageSuccess(
                        ProtoResponse(
                            msg?.context ?: "",
                            0,
                            msg?.traceId ?: "",
                            "",
                            serviceId?.serviceName ?: "",
                            serviceId?.functionName ?: "",
                            innerMessage,
                            msg?.headers ?: emptyMap()
                        )
                    )
                } catch (e: InvalidProtocolBufferNanoException) {
                    Logger.error("RpcServiceImpl", "unpack fail",e)
                    // Unlike the raw and IUnPack overloads, this parse failure also carries the
                    // reply's trace id.
                    callback.onMessageFail(
                        ServiceFailResult(
                            0, 0,
                            ServiceFailResult.u453e.婍.䳐(),
                            "Parse message fail.msg: $message",
                            requestId,
                            msg?.traceId ?: ""
                        ), e
                    )

                }
            }
        }, object : IRPCService.IRPCFailed {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, code: Code?, msg: Message?) {
                Logger.warn("RpcServiceImpl", "send on IRPCFailed requestId: $requestId,mTraceId:${msg?.traceId}, code: ${code?.value} mDesc:${code?.desc},retryStrategy=$retryPolicy")
                // Error mapping is the same as the raw send: the code value defaults to -1 and the
                // description to "".
                callback.onMessageFail(
                    ServiceFailResult(
                        code?.value?: -1,
                        0,
                        0,
                        code?.desc?: "",
                        requestId,
                        msg?.traceId ?: ""
                    ), java.lang.Exception(code?.desc?: "")
                )
            }

        })
    }

    override fun <K : IUnPack> send(
        context: String,
        serverName: String,
        funcName: String,
        message: ByteArray,
        clientHeader: MutableMap<String, String>,
        callback: IByteArrayCallback<K>
    ) {
        val headers = HashMap<String, String>()
        headers.putAll(globalHeaders)
        headers.putAll(clientHeader)
        val retryPolicy = buildRetryPolicy(callback)
        // Only headers and data are set; no proto type, trace id or route args are added.
        val param = RPCParam.Builder(serverName).setContext(context).setFuncName(funcName)
            .setHeaders(headers).setProtoData(message)
        retryPolicy?.let {
            if ( it.timeOut!= -1L ) {
                param.setTimeout(it.timeOut)
            }
            if ( it.retryTimes!= -1L  ) {
                param.setRetryTimes(it.retryTimes)
            }
        }

        rpcService.rpc(param.build(), object : IRPCService.IRPCSuccess {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, msg: Message?) {
                Logger.info("RpcServiceImpl",
                    "send on IRPCSuccess serverName:$serverName ,funcName:$funcName ,requestId:$requestId ,mTraceId:${msg?.traceId},retryStrategy:$retryPolicy"
                )
                try {
                    // The object from callback.get() decodes the body itself. It is passed to the
                    // callback only when unPack returns true, and false takes the "parse result is
                    // false." path.
                    callback.get().also {
                        val isOk = it.unPack(msg?.body?.data ?: ByteArray(0))
                        if (isOk) {
                            callback.onMessageSuccess(
                                ResponseWithUnpack(
                                    msg?.context ?: "",
                                    0,
                                    msg?.traceId ?: "",
                                    "",
                                    serviceId?.serviceName ?: "",
                                    serviceId?.functionName ?: "",
                                    it,
                                    msg?.headers ?: emptyMap()
                                )
                            )
                        } else {
                            callback.onMessageFail(
                                ServiceFailResult(
                                    0,
                                    0,
                                    ServiceFailResult.u453e.婍.䳐(),
                                    "Parse message fail.msg: $message",
                                    requestId
                                ), java.lang.Exception("parse result is false.")
                            )
                        }
                    }
                } catch (e: Exception) {
                    Logger.error("RpcServiceImpl", "unpack fail",e)
                    callback.onMessageFail(
                        ServiceFailResult(
                            0,
                            0,
                            ServiceFailResult.u453e.婍.䳐(),
                            "Parse message fail.msg: $message",
                            requestId
                        ), e
                    )
                }
            }
        }, object : IRPCService.IRPCFailed {
            override fun onCallback(requestId: Long, serviceId: ServiceId?, code: Code?, msg: Message?) {
                Logger.warn("RpcServiceImpl", "send on IRPCFailed requestId: $requestId,mTraceId:${msg?.traceId}, code: ${code?.value} mDesc:${code?.desc},retryStrategy:$retryPolicy")
                // Transport failures map as in the other sends: the code defaults to -1 and the
                // trace id to "".
                callback.onMessageFail(
                    ServiceFailResult(
                        code?.value?: -1,
                        0,
                        0,
                        code?.desc?: "",
                        requestId,
                        msg?.traceId ?: ""
                    ), java.lang.Exception(code?.desc?: "")
                )
            }

        })
    }

    override fun unbind(callback: IUnbindCallback) {
        // Only logs; callback is never called.
        Logger.debug("RpcServiceImpl", "unbind $callback");
    }

    override fun getConnectStatus(): ConnectStatus {
        // Returns the cached value without querying rpcService, so it reflects only the last
        // mapped state or connection change.
        return connectStatus
    }

    override fun setKickByService(callback: IBindCallback) {
        // Replaces any earlier callback. Only the most recent one receives kickoffs.
        kickCallback = callback
    }

    override fun unsubscribeBroadcast(
        groupList: ArrayList<DigitGroupInfo>,
        callback: ISubscribeGroupTypeCallback
    ) {
        // Converts the groups exactly as subscribeBroadcast does, then calls
        // unsubscribeDigitGroups.
        val list = ArrayList<DigitGroup>()
        for (groupId in groupList) {
            Logger.debug("RpcServiceImpl", "unsubscribeBroadcast ${groupId.type} ${groupId.id}");
            list.add(DigitGroup(groupId.type, groupId.id))
        }
        rpcService.unsubscribeDigitGroups(list, object : IRPCService.ISubSuccess {
            override fun onCallback(requestId: Long, mTraceId: String?) {
                Logger.debug("RpcServiceImpl", "unsubscribeBroadcast ISubSuccess requestId:$requestId,traceId:$mTraceId")
                callback.onSuccess("", 0)
            }
        },
            object : IRPCService.ISubFailed {
                override fun onCallback(requestId: Long, code: Code?, mTraceId: String) {
                    Logger.warn(
                        "RpcServiceImpl",
                        "unsubscribeBroadcast fail requestId:$requestId,traceId:$mTraceId, resultCode:${code?.value},resultDesc:${code?.desc}"
                    )
                    // Failures map as in subscribeBroadcast: code value 0 and an empty description
                    // when code is null.
                    callback.onFail(ServiceFailResult(code?.value ?: 0, 0, 0, code?.desc ?: "", requestId, mTraceId),Exception(code?.desc?:""))
                }

            })
    }



    /**
     * Maps a connection change onto ConnectStatus; DISCONNECTED becomes CLOSED, and any unlisted
     * value becomes UNKNOWN.
     */
    private fun handleConnectionChanged(connState: IRPCService.ConnectionState) {
        Logger.debug(
            "RpcServiceImpl",
            "handleConnectionChanged ${connState?.name} ${connState.ordinal}"
        )
        val status = when (connState) {
            IRPCService.ConnectionState.CONNECTING -> ConnectStatus.CONNECTING
            IRPCService.ConnectionState.CONNECTED -> ConnectStatus.CONNECTED
            IRPCService.ConnectionState.DISCONNECTED -> ConnectStatus.CLOSED
            else -> ConnectStatus.UNKNOWN
        }
        // An event is posted only on a real change. Example: CONNECTED followed by CONNECTED again
        // posts one event.
        if (connectStatus != status) {
            connectStatus = status
            ConnectStatusEvent(status).also {
                EventBus.post(it)
                Logger.debug(
                    "RpcServiceImpl",
                    "Sevice Status: Sly post messsage $it"
                )
            }
        }
    }


    /**
     * Maps the service's session state onto ConnectStatus: both ANONYMOUS and LOGGING_IN count as
     * CONNECTED, and only LOGED_IN gives BINDED.
     */
    private fun handleStateChanged(toState: IRPCService.State) {
        Logger.debug("RpcServiceImpl", "handleStateChanged ${toState?.name} ${toState.ordinal}")
        val status = when (toState) {
            IRPCService.State.UNAVAILABLE -> ConnectStatus.CLOSED
            IRPCService.State.CONNECTING -> ConnectStatus.CONNECTING
            IRPCService.State.ANONYMOUS -> ConnectStatus.CONNECTED
            IRPCService.State.LOGGING_IN -> ConnectStatus.CONNECTED
            IRPCService.State.LOGED_IN -> ConnectStatus.BINDED
            else -> ConnectStatus.UNKNOWN
        }
        // The comparison uses the same field as handleConnectionChanged, so the two mappings
        // overwrite each other. Example: the sequence CONNECTING, ANONYMOUS, LOGGING_IN posts
        // CONNECTING and CONNECTED but nothing for LOGGING_IN.
        if (connectStatus != status) {
            connectStatus = status
            ConnectStatusEvent(status).also {
                EventBus.post(it)
                Logger.debug(
                    "RpcServiceImpl",
                    "Sevice Status: Sly post messsage $it"
                )
            }
        }
    }

    /**
     * Applies to the IUnPack send. "timeout" is read with a default of -1. The size of the
     * "retrystrategy" list becomes the retry count. Example: a list of three entries gives
     * retryTimes 3, while a missing or non-list value gives -1.
     */
    private fun buildRetryPolicy(callbackStrategy: IByteArrayCallback<*>) =
        if (callbackStrategy is IByteArrayCusRetryCallback) {
            val timeout =
                callbackStrategy.retryStrategy.getLong(
                    "timeout",
                    -1L
                )
            val retryTimes =
                callbackStrategy.retryStrategy.get("retrystrategy") as? List<*>
            RetryPolicy(
                timeout,
                retryTimes?.size?.toLong()
                    ?: -1L
            )
        } else null


    /**
     * Same derivation for the raw send. Overload resolution picks this version from the callback's
     * static type, IDataCallback.
     */
    private fun buildRetryPolicy(callbackStrategy: IDataCallback) =
        if (callbackStrategy is IDataCusRetryCallback) {
            val timeout =
                callbackStrategy.retryStrategy.getLong("timeout", -1L)
            val retryTimes =
                callbackStrategy.retryStrategy.get("retrystrategy") as? List<*>
            RetryPolicy(
                timeout,
                retryTimes?.size?.toLong()
                    ?: -1L
            )
        } else null


    /**
     * Same derivation for the MessageNano send. The Int literal -1 in the fallback widens to Long,
     * so the result matches the other overloads.
     */
    private fun buildRetryPolicy(callbackStrategy: IMessageCallback<*>) =
        if (callbackStrategy is IMessageCusRetryCallback<*>) {
            val timeout =
                callbackStrategy.retryStrategy.getLong(
                    "timeout",
                    -1L
                )
            val retryTimes =
                callbackStrategy.retryStrategy.get("retrystrategy") as? List<*>
            RetryPolicy(
                timeout,
                retryTimes?.size?.toLong()
                    ?: -1
            )
        } else null

    /**
     * Holds the two derived values, where -1 means "not set". Only the fields the send methods
     * check against -1 reach the request builder.
     */
    private data class RetryPolicy(
        val timeOut: Long,
        val retryTimes: Long,
    ) {
        /**
         * Used in the success and failure log lines of each send, so both values appear there even
         * when they are -1.
         */
        override fun toString(): String {
            return "timeOut =$timeOut" + ",retryTimes=$retryTimes"
        }
    }



    companion object {

    }
}
