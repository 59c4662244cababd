package app.core.intimate.api.data.entity.model

/** An interaction message between two users: its sender and its text. */
data class InteractMsgInfo(val uid: Long, val content: String)
