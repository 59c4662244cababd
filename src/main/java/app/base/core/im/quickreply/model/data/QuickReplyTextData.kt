package app.base.core.im.quickreply.model.data

/** One entry of an auto-reply template: text, photo or voice (QuickReplyTextType); a voice entry shows its remark. */
data class QuickReplyTextData(
    val id: String = "",
    val content: String = "",
    val type: Int = 1,
    val remark: String = "",
    val duration: Int = 0
)
