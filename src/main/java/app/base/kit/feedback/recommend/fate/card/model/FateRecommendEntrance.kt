package app.base.kit.feedback.recommend.fate.card.model

/**
 * The today-fate card of the session list: the users it shows (at most three are drawn), how many
 * matches are left today, its text and button text, and its state.
 */
data class FateRecommendEntrance(
    val userIds: List<Long>? = null,
    val remainCount: Int = 0,
    val introText: String? = null,
    val buttonText: String? = null,
    val status: Int = 0
)
