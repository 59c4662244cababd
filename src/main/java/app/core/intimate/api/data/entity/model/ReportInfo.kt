package app.core.intimate.api.data.entity.model

/** The count of intimate IM reports: today's count, whether its limit is reached, and whether a bottle was made. */
data class ReportInfo(val reachMax: Boolean, val currentTimes: Int, val timestamp: Long, val createBottle: Boolean)
