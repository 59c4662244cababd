package com.duowan.makefriends.common.protoqueue

import com.google.protobuf.nano.MessageNano
import com.hydra.Hydra
import com.irpcservice.RPCParam
import logging.factory.SLoggerFactory
import net.slog.SLogger

/**
 * Base of the app's protobuf request queues (built by ProtoBuilder). Each request goes as protobuf
 * bytes to the queue's server over the Hydra RPC service; its reply, parsed into a new message,
 * goes to the callback sent with it. A failed request, or a reply that can't be read, reaches the
 * callback as a reply whose result carries the failure.
 */
abstract class BaseProtoQueue<T : MessageNano> {
    val log: SLogger = SLoggerFactory.getLogger(javaClass.simpleName)
    internal var name = queueName()
    internal var config = queueConfig()

    protected abstract fun newMessage(): T

    /** The reply that stands for a failed request. */
    protected abstract fun failure(code: Int, desc: String): T

    protected fun send(func: String, request: T, onReply: (T) -> Unit) {
        log.info("send {}.{}", name, func)
        val param = RPCParam.Builder(name).setFuncName(func).setProtoType(config.protoType)
            .setProtoData(MessageNano.toByteArray(request)).build()
        Hydra.hydra().rpc(param, { _, _, msg ->
            onReply(runCatching { MessageNano.mergeFrom(newMessage(), msg.body.data) }.getOrElse { failure(-1, "bad reply") })
        }) { _, _, code, _ -> onReply(failure(code.value, code.desc ?: "")) }
    }

    /** How a queue's requests are sent. */
    class Config(val protoType: String)

    companion object {
        /** The server that the app's protobuf queues talk to. */
        @JvmStatic
        fun queueName() = "xhproto"

        @JvmStatic
        fun queueConfig() = Config("protobuf")
    }
}
