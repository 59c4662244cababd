package com.duowan.makefriends.music.api

import androidx.lifecycle.LiveData
import app.base.core.common.provider.music.song.PlayingSong

/** The music player. */
interface IMusicPlayApi {
    /** The current song, null when none was played. */
    val playingSong: LiveData<PlayingSong?>

    /** The played share of the current song, 0..1. */
    val progress: LiveData<Float>

    /** Volume 0..100. */
    var volume: Int

    fun play(path: String)

    fun pause()

    fun resume()

    /** Plays the song the play mode picks after the current one. */
    fun playNext()

    /** Stops the current song when it is played from a URL rather than a local file. */
    fun stopPlayOnlineSong()
}
