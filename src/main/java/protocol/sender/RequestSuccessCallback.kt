/*
 * Decodes a successful RPC reply into the response instance supplied by the caller's callback and
 * delivers it as a ProtocolResult. Any failure while decoding or building the result becomes a
 * ProtocolFailResult instead, so each reply reaches exactly one of onProtocolSuccess or
 * onProtocolFail.
 */
package protocol.sender

import com.google.protobuf.nano.MessageNano
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId
import com.mobilevoice.turnover.protocol.service.IProtocolCallback
import app.turnover.rpc.protocol.model.ProtocolFailResult
import app.turnover.rpc.protocol.model.ProtocolResult
import base.log.Logger

class RequestSuccessCallback<T : MessageNano?>(
    val callback: IProtocolCallback<T>,
    val requestContext: String
) : IRPCService.IRPCSuccess {
    override fun onCallback(requestId: Long, id: ServiceId, message: Message) {
        // Set to true just before onProtocolSuccess, which lets the catch block tell a decode
        // error apart from an exception thrown by the caller's own handler.
        var delivered = false
        try {
            // callback.get() supplies a message of the expected type, which mergeFrom fills in
            // place; a missing body merges nothing and leaves the defaults.
            val response = callback.get()
            val data =
                MessageNano.mergeFrom(
                    response,
                    message.body?.data ?: byteArrayOf()
                )
            // A non-numeric x-ResCode throws here and, since delivered is still false, is reported
            // as parse fail.
            val result = ProtocolResult(
                id.serviceName,
                id.functionName,
                message.context,
                message.traceId,
                message.headers,
                message.headers["x-ResCode"]?.toInt() ?: 0,
                message.headers["x-ResMsg"] ?: "",
                message.headers["x-ResTips"] ?: "",
                data
            )
            Logger.debug(
                "ProtocolDataSender",
                "response:$requestContext onProtocolSuccess \n$result"
            )
            delivered = true
            callback.onProtocolSuccess(result)
        } catch (e: Exception) {
            // An exception thrown by onProtocolSuccess itself is only logged, since the request did
            // succeed. Any other exception in the try block is reported with local code 8888 "parse
            // fail", and the server result headers are kept alongside.
            if (delivered) {
                Logger.error("ProtocolDataSender", "response:$requestContext onProtocolSuccess threw", e)
                return
            }
            val fail = ProtocolFailResult(
                id.serviceName,
                id.functionName,
                message.context,
                message.traceId,
                message.headers,
                8888,
                "parse fail",
                message.headers["x-ResCode"]?.toInt() ?: 0,
                message.headers["x-ResMsg"] ?: "",
                message.headers["x-ResTips"] ?: ""
            )
            callback.onProtocolFail(fail, e)
            Logger.error(
                "ProtocolDataSender",
                "response:$requestContext onProtocolSuccess fail \n$fail"
            )
        }
    }
}
