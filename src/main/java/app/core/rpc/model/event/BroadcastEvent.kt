package app.core.rpc.model.event

/** A push from the server to a named group. */
class BroadcastEvent(val code: Int, val group: String, val serverName: String, val funcName: String, val data: ByteArray)
