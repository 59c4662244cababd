package com.duowan.makefriends.sdkp.audio

import com.yy.audioengine.AudioRecordToolWrap

/** The engine-side voice recorder of the record module. */
interface IAudioRecord {
    fun createRecord(path: String)

    fun startRecord()

    fun stopRecord()

    fun destroyRecord()

    fun setAudioRecordListener(listener: AudioRecordToolWrap.AudioRecordListener?)
}
