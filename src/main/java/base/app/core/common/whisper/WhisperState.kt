package base.app.core.common.whisper

/** The room's whisper with uid: its state ("MATCH" offers a voice-match chat, "EMPTY" none) and two flags as the server sends them. */
data class WhisperState(val state: String, val isSelf: Boolean, val isShow: Boolean, val uid: Long)
