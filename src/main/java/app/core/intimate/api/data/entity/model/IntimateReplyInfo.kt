package app.core.intimate.api.data.entity.model

/** The answer to a relation invitation of type intimateType: agreed or not. */
data class IntimateReplyInfo(val intimateType: Int, val agree: Boolean)
