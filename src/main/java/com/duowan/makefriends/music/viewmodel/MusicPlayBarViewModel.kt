/*
 * Passes the play bar's actions, and its playing song and progress, through to the music player
 * got from ServiceLocator; it keeps no state of its own but that reference.
 */
package com.duowan.makefriends.music.viewmodel

import androidx.lifecycle.LiveData
import app.base.core.common.provider.music.song.PlayingSong
import app.core.service.ServiceLocator
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.music.api.IMusicPlayApi
import com.duowan.makefriends.music.api.ISongListApi
import com.duowan.makefriends.music.data.MusicPlayMod

/** The play bar's view of the music player. */
class MusicPlayBarViewModel : BaseViewModel() {
    private val musicPlay = ServiceLocator.get(IMusicPlayApi::class.java)
    val playingSongData: LiveData<PlayingSong?> = musicPlay.playingSong
    val progressData: LiveData<Float> = musicPlay.progress

    /**
     * Reads and writes go straight to the player's volume; no copy is kept here.
     */
    var volume: Int
        get() = musicPlay.volume
        set(value) {
            musicPlay.volume = value
        }

    override fun onCreate() {
    }

    fun pause() = musicPlay.pause()

    fun resume() = musicPlay.resume()

    /** Plays the shown song again from its start. */
    fun play() {
        // Does nothing while no song is shown.
        playingSongData.value?.let { musicPlay.play(it.path) }
    }

    /** The mode after playMod: CIRCLE, LOOP_ONE, LOOP_ALL, then CIRCLE again. */
    fun nextPlayMod(playMod: MusicPlayMod?): MusicPlayMod = when (playMod) {
        // The else branch covers LOOP_ALL and null, so both give CIRCLE.
        MusicPlayMod.CIRCLE -> MusicPlayMod.LOOP_ONE
        MusicPlayMod.LOOP_ONE -> MusicPlayMod.LOOP_ALL
        else -> MusicPlayMod.CIRCLE
    }

    fun setPlayMod(playMod: MusicPlayMod) {
        // The mode is stored on the song list service, not on the player interface this model
        // holds.
        ServiceLocator.get(ISongListApi::class.java).setPlayMod(playMod)
    }
}
