package app.turnover.rpc.protocol.model

/**
 * A failed turnover request: code and msg say why it failed (the RPC code, or a local one such as
 * 8888 for a reply that did not parse); resCode, resMsg and resTips are the server's result headers.
 */
data class ProtocolFailResult(
    val serviceName: String?,
    val functionName: String?,
    val context: String?,
    val traceId: String?,
    val headers: Map<String, String>?,
    val code: Int,
    val msg: String?,
    val resCode: Int,
    val resMsg: String,
    val resTips: String
)
