/*
 * Turns an RPC failure into a ProtocolFailResult that holds the transport code and description
 * together with the server's result headers. It hands that result to the caller's callback along
 * with an Exception carrying the description, then logs it under the request context.
 */
package protocol.sender

import com.google.protobuf.nano.MessageNano
import com.irpcservice.Code
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId
import com.mobilevoice.turnover.protocol.service.IProtocolCallback
import app.turnover.rpc.protocol.model.ProtocolFailResult
import base.log.Logger

class RequestFailedCallback<T : MessageNano?>(val callback: IProtocolCallback<T>, val requestContext: String) :
    IRPCService.IRPCFailed {
    override fun onCallback(requestId: Long, id: ServiceId, code: Code, message: Message) {
        val fail = ProtocolFailResult(
            id.serviceName,
            id.functionName,
            message.context,
            message.traceId,
            message.headers,
            code.value,
            code.desc,
            message.headers["x-ResCode"]?.toInt() ?: 0,
            message.headers["x-ResMsg"] ?: "",
            message.headers["x-ResTips"] ?: ""
        )

        // Missing result headers default to 0 and empty strings, and the error log runs only after
        // onProtocolFail returns.
        callback.onProtocolFail(fail, Exception(code.desc ?: ""))
        Logger.error(
            "ProtocolDataSender",
            "response:$requestContext onProtocolFail fail \n$fail"
        )
    }
}
