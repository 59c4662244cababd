package app.core.intimate.api.data.entity.model

/** An intimate relation with user uid, of type intimateType. */
data class IntimateInfo(val uid: Long, val intimateType: Int)
