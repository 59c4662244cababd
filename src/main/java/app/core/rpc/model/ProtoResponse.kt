package app.core.rpc.model

import com.google.protobuf.nano.MessageNano

/** A reply parsed into its protobuf message. */
class ProtoResponse<T : MessageNano>(
    val context: String,
    val resultCode: Int,
    val traceId: String,
    val resultDesc: String,
    val serverName: String,
    val funcName: String,
    val message: T,
    val headers: Map<String, String>
)
