package app.feedback.im.friend.data

/** A friend request as the screens show it; status is a FriendMessageStatus value. */
data class FriendMsgData(
    val uid: Long,
    val timestamp: Long,
    val info: String?,
    val status: Int,
    val isRead: Boolean
)
