package app.core.lib.im.quickreply.data.bean

/**
 * One of the user's quick replies: its id, kind (QuickReplyTextType), text, review status and time;
 * a voice reply also has its remark (shown text) and duration in seconds, and isPlaying while heard;
 * extra and tag are what the server keeps with it, flag where it is used.
 */
data class QuickReplyItem(
    val id: String = "",
    val type: Int = 0,
    val content: String = "",
    val status: Int = 0,
    val time: Long = 0,
    val remark: String = "",
    val duration: Int = 0,
    var isPlaying: Boolean = false,
    val extra: String = "",
    val tag: String = "",
    val flag: Int = 0
) {
    /** The value of the row's "isPlay" payload: whether the reply is being heard. */
    val payload: Boolean get() = isPlaying
}
