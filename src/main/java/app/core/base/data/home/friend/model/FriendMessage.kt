package app.core.base.data.home.friend.model

/**
 * A post on the friend square: its sender, text, the tab it was posted to, where it was posted
 * from (0 when unknown) and when (ms).
 */
data class FriendMessage(
    val id: Long = 0L,
    val uid: Long = 0L,
    val content: String = "",
    val tabId: Int = 0,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val sendTime: Long = 0L
) {
    /** Whether the post says where it was posted from. */
    fun hasLocation(): Boolean = longitude != 0.0 && latitude != 0.0
}
