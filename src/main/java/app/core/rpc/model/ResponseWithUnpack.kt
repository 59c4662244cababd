package app.core.rpc.model

import tv.athena.service.api.IUnPack

/** A reply unpacked by its own reply object. */
class ResponseWithUnpack<K : IUnPack>(
    val context: String,
    val resultCode: Int,
    val traceId: String,
    val resultDesc: String,
    val serverName: String,
    val funcName: String,
    val message: K,
    val headers: Map<String, String>
)
