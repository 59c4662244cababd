package app.core.intimate.api.data.entity.model

/** An intimate relation with user uid, of type intimateType, and the intimacy score with that user. */
data class IntimateInfo(val uid: Long, val intimateType: Int, val score: Long)
