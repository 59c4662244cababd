/*
 * Bridges an IRPCService to the turnover IProtocolSender interface. Outgoing requests are
 * serialized from nano protobuf messages into an RPCParam, and RequestSuccessCallback and
 * RequestFailedCallback turn the replies into ProtocolResult or ProtocolFailResult for the caller.
 * Incoming pushes reach registered listeners either decoded into typed protobuf messages or
 * wrapped undecoded in ProtocolMessage. Group subscribe and unsubscribe calls are forwarded with
 * their listeners wrapped in adapters. Every operation reads the mutable service property at call
 * time, so while it is null the calls do nothing and no callback fires.
 */
package protocol.sender

import com.google.protobuf.nano.MessageNano
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.RPCParam
import com.irpcservice.ServiceId
import com.mobilevoice.turnover.protocol.IProtocolSender
import com.mobilevoice.turnover.protocol.service.IProtocolCallback
import com.mobilevoice.turnover.protocol.service.ISubFailed
import com.mobilevoice.turnover.protocol.service.ISubSuccess
import com.mobilevoice.turnover.protocol.service.ProtocolMessageListener
import com.mobilevoice.turnover.protocol.service.ProtocolPbListener
import app.core.rpc.model.DigitGroupInfo
import app.turnover.rpc.protocol.model.ProtocolMessage
import base.log.Logger
import app.proto.turnover.pb.nano.service.message.CurrencyCharge
import app.proto.turnover.pb.nano.service.message.GiftBagAdd
import app.proto.turnover.pb.nano.service.message.PropUsed
import app.proto.turnover.pb.nano.service.message.PropUsedMultiple

class ProtocolDataSender(var service: IRPCService?) : IProtocolSender {
    /**
     * Routes by service name and then by function name: TurnoverPbUnicast carries CurrencyCharge
     * and GiftBagAdd, TurnoverPbBroadcast carries PropUsed and PropUsedMultiple, and any other
     * pair is dropped silently. With a null listener the safe call skips decoding as well, and a
     * malformed body makes mergeFrom throw out to the service's onRecv.
     */
    private fun deliverPbMessage(listener: ProtocolPbListener?, serviceId: ServiceId?, msg: Message?) {
        // 接收到协议消息
        if (null != serviceId && msg != null) {
            // Routing looks only at the names, not at which onRecv overload delivered the message.
            when (serviceId.serviceName) {
                "TurnoverPbUnicast" -> {
                    // 单播
                    when (serviceId.functionName) {
                        "CurrencyCharge" -> {
                            listener?.onCurrencyCharge(MessageNano.mergeFrom(CurrencyCharge(), msg.body.data))
                        }
                        "GiftBagAdd" -> {
                            listener?.onGiftBagAdd(MessageNano.mergeFrom(GiftBagAdd(), msg.body.data))
                        }
                        else -> {

                        }
                    }
                }
                "TurnoverPbBroadcast" -> {
                    // 广播
                    when (serviceId.functionName) {
                        "PropUsed" -> {
                            listener?.onUsed(MessageNano.mergeFrom(PropUsed(), msg.body.data))
                        }
                        "PropUsedMultiple" -> {
                            listener?.onUsedMultiple(MessageNano.mergeFrom(PropUsedMultiple(), msg.body.data))
                        }
                        else -> {

                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Forwards every message without decoding its body. A missing x-ResCode becomes 0 and a
     * missing x-ResMsg or x-ResTips becomes an empty string, while a non-numeric x-ResCode throws
     * NumberFormatException.
     */
    private fun deliverMessage(listener: ProtocolMessageListener?, serviceId: ServiceId?, msg: Message?) {
        // 接收到协议消息
        if (null != serviceId && msg != null && listener != null) {
            val senderService = serviceId.serviceName
            val action = serviceId.functionName
            val context = msg.context
            val traceId = msg.traceId
            val clientHeader = msg.headers
            val resCode = msg.headers["x-ResCode"]?.toInt() ?: 0
            val resMsg = msg.headers["x-ResMsg"] ?: ""
            val resTips = msg.headers["x-ResTips"] ?: ""
            val data = msg.body.data
            listener.onRecv(
                ProtocolMessage(
                    senderService,
                    action,
                    context,
                    traceId,
                    clientHeader,
                    resCode,
                    resMsg,
                    resTips,
                    data
                )

            )
        }
    }

    /**
     * Each call registers a new anonymous listener with the current service. Unicast and
     * digit-group broadcasts are decoded, and string-group broadcasts are ignored.
     */
    override fun addMessageListener(listener: ProtocolPbListener?) {
        service?.addMessageListener(object : IRPCService.MessageListener {
            override fun onRecv(serviceId: ServiceId?, unicastMsg: Message?) {
                deliverPbMessage(listener, serviceId, unicastMsg)
            }

            override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, broadcastMsg: Message?) {
                // 接收TAG的群发消息
                deliverPbMessage(listener, serviceId, broadcastMsg)
            }

            override fun onRecv(serviceId: ServiceId?, group: String?, broadcastMsg: Message?) {
                // 字符串分组的群发消息不做处理
            }
        })
    }

    /**
     * Registers the same way, but through deliverMessage, so the listener receives raw bodies and
     * parses them itself.
     */
    override fun addMessageListener(listener: ProtocolMessageListener?) {
        service?.addMessageListener(object : IRPCService.MessageListener {
            override fun onRecv(serviceId: ServiceId?, unicastMsg: Message?) {
                deliverMessage(listener, serviceId, unicastMsg)
            }

            override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, broadcastMsg: Message?) {
                // 接收TAG的群发消息
                deliverMessage(listener, serviceId, broadcastMsg)
            }

            override fun onRecv(serviceId: ServiceId?, group: String?, broadcastMsg: Message?) {
                // 字符串分组的群发消息不做处理
            }
        })
    }


    /**
     * The generic T is not used here; it only fixes the response type that RequestSuccessCallback
     * decodes into through callback.get(). Retry count 2 and timeout 30000 are the same for every
     * request, and context travels to both callbacks for their log lines.
     */
    override fun <T : MessageNano?> send(
        context: String,
        traceId: String?,
        serverName: String,
        funcName: String,
        message: MessageNano,
        clientHeader: Map<String, String>,
        callback: IProtocolCallback<T>
    ) {

        // This is logged before the service null check, so the line appears even when nothing is
        // sent.
        Logger.debug(
            "ProtocolDataSender",
            "request:$context $serverName $funcName \n$message"
        )
        val rpcParam = RPCParam.Builder(serverName)
            .setContext(context)
            .setFuncName(funcName)
            .setHeaders(clientHeader)
            .setProtoData(MessageNano.toByteArray(message))
            .setRetryTimes(2)
            .setTimeout(30000)
            .build()
        service?.rpc(
            rpcParam,
            RequestSuccessCallback(callback, context),
            RequestFailedCallback(callback, context)
        )
    }

    override fun subscribeDigitGroups(
        groups: MutableList<DigitGroupInfo>,
        success: ISubSuccess?,
        failed: ISubFailed?
    ) {
        // Copies each DigitGroupInfo into a DigitGroup with the same type and id, keeping the
        // order; an empty list is forwarded empty.
        val infos = mutableListOf<DigitGroup>()
        for (item: DigitGroupInfo in groups) {
            infos.add(DigitGroup(item.type, item.id))
        }
        // Null listeners are still wrapped, and the adapters then drop the callback.
        service?.subscribeDigitGroups(infos, SubSuccessAdapter(success), SubFailedAdapter(failed))
    }

    override fun subscribeStrGroups(
        groups: MutableList<String>,
        success: ISubSuccess?,
        failed: ISubFailed?
    ) {
        // String groups need no conversion.
        service?.subscribeStrGroups(
            groups,
            SubSuccessAdapter(success),
            SubFailedAdapter(failed)
        )
    }

    override fun unsubscribeDigitGroups(
        groups: MutableList<DigitGroupInfo>,
        success: ISubSuccess?,
        failed: ISubFailed?
    ) {
        // Uses the same conversion as subscribeDigitGroups.
        val infos = mutableListOf<DigitGroup>()
        for (item: DigitGroupInfo in groups) {
            infos.add(DigitGroup(item.type, item.id))
        }
        service?.unsubscribeDigitGroups(infos, SubSuccessAdapter(success), SubFailedAdapter(failed))
    }

    override fun unsubscribeStrGroups(
        groups: MutableList<String>,
        success: ISubSuccess?,
        failed: ISubFailed?
    ) {
        service?.unsubscribeStrGroups(groups, SubSuccessAdapter(success), SubFailedAdapter(failed))
    }

}
