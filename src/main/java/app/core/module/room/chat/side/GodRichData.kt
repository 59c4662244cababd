package app.core.module.room.chat.side

/** A god/rich message of the room's side chat: its text, or the styled text built for it. */
data class GodRichData(val msg: Msg) {
    data class Msg(val msgText: String = "", val builder: CharSequence? = null)
}
