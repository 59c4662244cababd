package app.core.rpc.model

/** A numeric broadcast group: its type and id. */
data class DigitGroupInfo(val type: Long, val id: Long)
