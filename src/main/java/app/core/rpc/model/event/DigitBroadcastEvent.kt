package app.core.rpc.model.event

/** A push from the server to a numeric group. */
class DigitBroadcastEvent(val code: Int, val groupType: Long, val groupId: Long, val serverName: String,
                          val funcName: String, val data: ByteArray)
