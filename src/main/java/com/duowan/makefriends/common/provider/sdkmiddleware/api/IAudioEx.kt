package com.duowan.makefriends.common.provider.sdkmiddleware.api

import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecord
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordPlayer
import net.slog.file.LogFileManager

/** Voice messages: recording and playing them, over the audio engine. */
interface IAudioEx {
    fun onCreate()

    fun getAudioRecord(): IAudioRecord

    fun getAudioRecordPlayer(): IAudioRecordPlayer

    /** The audio engine's log files, null before the engine is set up. */
    fun getThunderBoltLogManager(): LogFileManager?
}
