package app.core.rpc.model.event

/** A push from the server to this user. */
class UnicastEvent(val code: Int, val serverName: String, val funcName: String, val data: ByteArray)
