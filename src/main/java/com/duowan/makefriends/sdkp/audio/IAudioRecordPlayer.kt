package com.duowan.makefriends.sdkp.audio

/** The engine-side player of recorded voice files. */
interface IAudioRecordPlayer {
    fun openFile(path: String)

    fun play()

    fun stop()

    fun destroy()

    fun setPlayerListener(listener: PlayerListener?)

    /** Playback events; times are in milliseconds. */
    interface PlayerListener {
        fun onFirstStartPlayData()

        fun onAudioPlayError()

        fun onStopPlayData(duration: Long, totallDuration: Long)

        fun onReachMaxPlayTime(duration1st: Long, duration2nd: Long)

        fun onAudioPlayStatus(duration1st: Long, playedTime: Long, durationTime: Long)
    }
}
