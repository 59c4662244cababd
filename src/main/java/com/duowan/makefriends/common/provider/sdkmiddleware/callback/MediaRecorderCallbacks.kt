package com.duowan.makefriends.common.provider.sdkmiddleware.callback

/** Results of a recording; context is the id its start returned, times in milliseconds. */
interface MediaRecorderCallbacks {
    fun onReachMaxDuration(context: Long, recordTime: Long, maxDuration: Long)

    fun onStopRecord(context: Long, recordFile: String, recordTime: Long, maxDuration: Long)

    fun onAudioRecordError(context: Long)
}
