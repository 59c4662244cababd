package base.app.core.im.chat.data

/** One of the messages the server folded into a single push. */
data class FoldMessage(val uid: Long, val nick: String, val text: String)
