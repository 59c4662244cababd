package com.duowan.makefriends.room

import androidx.lifecycle.MutableLiveData
import base.app.core.common.whisper.WhisperState

/** The joined room's whisper state (one per app, kept by AppContextHolder). */
class RoomWhisperViewModel {
    private val whisper = MutableLiveData<WhisperState>()

    fun whisperData() = whisper
}
