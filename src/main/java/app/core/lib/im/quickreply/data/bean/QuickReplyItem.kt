package app.core.lib.im.quickreply.data.bean

/** One of the user's quick replies: its id, kind (QuickReplyTextType), text, review status and time. */
data class QuickReplyItem(
    val id: String = "",
    val type: Int = 0,
    val content: String = "",
    val status: Int = 0,
    val time: Long = 0
)
