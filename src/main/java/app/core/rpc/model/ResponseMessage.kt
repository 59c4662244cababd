package app.core.rpc.model

/** A reply to a request sent as raw bytes. */
class ResponseMessage(
    val context: String,
    val resultCode: Int,
    val resultDesc: String,
    val serverName: String,
    val funcName: String,
    val data: ByteArray,
    val protoType: String,
    val traceId: String,
    val headers: Map<String, String>
)
