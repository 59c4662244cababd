package app.turnover.rpc.protocol.model

/** A turnover reply: where it came from, the server's result headers and the parsed message. */
data class ProtocolResult<T>(
    val serviceName: String?,
    val functionName: String?,
    val context: String?,
    val traceId: String?,
    val headers: Map<String, String>?,
    val code: Int,
    val msg: String,
    val tips: String,
    val message: T
)
