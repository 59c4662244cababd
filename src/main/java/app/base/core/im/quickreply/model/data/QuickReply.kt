package app.base.core.im.quickreply.model.data

/** An auto-reply template: its place (seq, from 1) and its entries, sent in order. */
data class QuickReply(
    val seq: Int = 0,
    val textList: List<QuickReplyTextData> = emptyList()
)
