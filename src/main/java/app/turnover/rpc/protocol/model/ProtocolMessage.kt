package app.turnover.rpc.protocol.model

/** A turnover push handed on unparsed: where it came from, the result headers and the raw body. */
class ProtocolMessage(
    val serviceName: String?,
    val functionName: String?,
    val context: String?,
    val traceId: String?,
    val headers: Map<String, String>?,
    val code: Int,
    val msg: String,
    val tips: String,
    val data: ByteArray?
)
