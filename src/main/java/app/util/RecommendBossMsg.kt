package app.util

/** The boss-recommend row of the session list: unread recommendations and the newest one's time (ms). */
data class RecommendBossMsg(val count: Int, val timestamp: Long)
