package com.duowan.makefriends.common.provider.sdkmiddleware.data

/** Results of a voice recording; times are in milliseconds. */
interface IAudioRecordListener {
    fun onAudioRecordError()

    fun onReachMaxDuration(recordTime: Long, maxDuration: Long)

    fun onStopRecord(recordTime: Long, maxDuration: Long)
}
