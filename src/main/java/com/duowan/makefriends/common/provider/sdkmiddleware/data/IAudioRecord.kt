package com.duowan.makefriends.common.provider.sdkmiddleware.data

/** Records a voice message into the file given to createRecord. */
interface IAudioRecord {
    fun createRecord(path: String)

    fun startRecord()

    fun stopRecord()

    fun destroyRecord()

    fun setAudioRecordListener(listener: IAudioRecordListener?)
}
