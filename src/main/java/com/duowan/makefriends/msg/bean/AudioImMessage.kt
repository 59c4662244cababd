package com.duowan.makefriends.msg.bean

import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage

/** A voice message: its url and length in seconds, from the JSON fields "audioUrl" and "audioDuration". */
class AudioImMessage : BaseImMessage() {
    val audioUrl: String get() = json()?.optString("audioUrl") ?: ""
    val audioDuration: Int get() = json()?.optInt("audioDuration") ?: 0
}
