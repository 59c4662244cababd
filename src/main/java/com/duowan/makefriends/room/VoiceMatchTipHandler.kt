package com.duowan.makefriends.room

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import base.app.core.common.whisper.WhisperState

/** Shows the voice-match tip while the room's whisper state offers a match; a click opens that chat. */
class VoiceMatchTipHandler(val roomVoiceView: RoomVoiceView) : Observer<WhisperState?> {
    fun attach(owner: LifecycleOwner) {
        roomVoiceView.roomWhisperViewModel?.whisperData()?.observe(owner, this)
    }

    override fun onChanged(value: WhisperState?) {
        val tip = roomVoiceView.voice_match_tip_pop ?: return
        if (value?.state == "MATCH") {
            tip.setOnClickListener(OpenWhisperChatListener(tip, this, value.uid))
            tip.visibility = View.VISIBLE
        } else {
            tip.visibility = View.GONE
        }
    }
}
