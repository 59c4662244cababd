package app.core.module.media.audio.data.bean

/** A voice clip sent as a comment or reply. */
class AudioInfo
