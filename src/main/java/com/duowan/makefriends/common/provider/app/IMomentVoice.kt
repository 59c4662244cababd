package com.duowan.makefriends.common.provider.app

import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/**
 * Voice for a new moment: recording it and playing a file back. Each start returns the id that the
 * MediaRecorderCallbacks / MediaPlayerCallbacks of that recording or playback carry as context.
 */
interface IMomentVoice {
    /** Holds whoever waits for a picked media file; empty when no one does. */
    val mediaSelectListener: SafeLiveData<Any>

    fun startRecord(): Long

    fun stopRecorder()

    fun startPlayMediaFile(path: String): Long

    fun stopPlayMediaFile(playId: Long)
}
