/*
 * Plays songs with one MediaPlayer at a time and keeps the user's local song list. Songs picked
 * under REQ_ADD_SONG go to the head of songList and are stored with the time they were picked.
 * refreshSongList reloads the stored songs whose files still exist. play releases any previous
 * player before starting a new one, and its completion listener calls playNext, which picks the
 * next path by play mode. A progress task repeats on the main handler while a song plays.
 */
package com.duowan.makefriends.music

import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import app.core.service.ServiceLocator
import app.msg.repository.RepositoryManager
import base.coroutine.channel.Scopes
import com.duowan.makefriends.common.provider.im.database.api.IImRepository
import com.duowan.makefriends.common.provider.music.data.LocalSongRecord
import java.io.File
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import app.base.core.common.provider.music.song.PlayingSong
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.common.provider.app.callback.IVoiceCallbacks
import com.duowan.makefriends.common.provider.music.data.MusicPlayState
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.music.api.IMusicPlayApi
import com.duowan.makefriends.music.api.ISongListApi
import com.duowan.makefriends.music.data.MusicPlayMod
import logging.factory.SLoggerFactory
import kotlin.random.Random

/**
 * The music player and the user's song list. Songs picked in the local music picker opened with
 * REQ_ADD_SONG are added to the list and saved in LocalMusicRepository; playback runs on the
 * platform MediaPlayer.
 */
class MusicModel : IMusicPlayApi, ISongListApi, IVoiceCallbacks.SelectLocalMusicSuccessNotify {
    companion object {
        /**
         * onSelectLocalMusicSuccess adds only picker results carrying this request id.
         */
        const val REQ_ADD_SONG = 0x4D55
    }

    private val logger = SLoggerFactory.getLogger("MusicModel")
    override val playingSong = SafeLiveData<PlayingSong?>().apply { value = null }
    override val progress = SafeLiveData<Float>()
    override val songList = SafeLiveData<List<IMediaFileScanner.Music>>()
    private var playMod = MusicPlayMod.CIRCLE
    private var player: MediaPlayer? = null
    /**
     * Clamped to 0..100 and applied as a 0..1 gain on both channels: 150 becomes 100 and gain 1.0,
     * and 40 gives 0.4.
     */
    override var volume: Int = 100
        set(value) {
            field = value.coerceIn(0, 100)
            player?.setVolume(field / 100f, field / 100f)
        }

    /**
     * Reposts itself every 500 ms only while playing with a known duration, so pausing ends the
     * loop, and resume and play post it again. E.g. position 30000 of 120000 ms gives 0.25.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (p.isPlaying && p.duration > 0) {
                progress.value = p.currentPosition.toFloat() / p.duration
                BackgroundExecutor.getMainHandler().postDelayed(this, 500)
            }
        }
    }

    override fun onSelectLocalMusicSuccess(music: IMediaFileScanner.Music, requestId: Int) {
        if (requestId != REQ_ADD_SONG) {
            return
        }
        val songs = songList.value.orEmpty()
        // A path already in the list is ignored, so a song picked twice is neither duplicated nor
        // stored again.
        if (songs.none { it.path == music.path }) {
            songList.value = listOf(music) + songs
            // The record keys the song by its path, which refreshSongList later opens as a file.
            repository()?.addSongsAsync(listOf(LocalSongRecord(music.path, System.currentTimeMillis())))
        }
    }

    /** The signed-in user's saved songs (newest first) whose file is still there; a song just picked is saved before. */
    override fun refreshSongList() {
        val repository = repository() ?: return
        Scopes.io().launch {
            // Missing files are dropped; each Music carries the file's path, name, size in bytes
            // and duration in ms.
            val saved = repository.loadSongList().map { File(it.songId) }.filter { it.exists() }
                .map { IMediaFileScanner.Music(it.path, it.name, it.length(), durationOf(it.path)) }
            // postValue because this runs on an IO coroutine, not the main thread.
            songList.postValue(saved)
        }
    }

    /**
     * Null when the repository is not a RepositoryManager, and then adding and refreshing store or
     * load nothing.
     */
    private fun repository() = (ServiceLocator.get(IImRepository::class.java) as? RepositoryManager)?.localMusicRepository

    /**
     * Any failure to read the file or its metadata yields 0; the retriever is released either way.
     */
    private fun durationOf(path: String): Long = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(path)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            } finally {
                release()
            }
        }
    }.getOrDefault(0L)

    override fun getCurrentPlayMod() = playMod

    override fun setPlayMod(playMod: MusicPlayMod) {
        this.playMod = playMod
    }

    override fun play(path: String) {
        // Releasing first leaves at most one MediaPlayer and stops the old progress loop.
        release()
        // Without a list entry the name is the last path segment, e.g. "/sdcard/music/a.mp3" gives
        // "a.mp3".
        val name = songList.value?.firstOrNull { it.path == path }?.name ?: path.substringAfterLast('/')
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setVolume(volume / 100f, volume / 100f)
                setOnCompletionListener {
                    progress.value = 1f
                    // Marks the song finished before playNext replaces it; with an empty list
                    // playNext returns early and the song stays FINISH.
                    setState(MusicPlayState.FINISH)
                    playNext()
                }
                // prepare() is synchronous, so play returns only after the source is ready or has
                // failed.
                prepare()
                start()
            }
            playingSong.value = PlayingSong(name, path, MusicPlayState.PLAYING)
            progress.value = 0f
            BackgroundExecutor.getMainHandler().post(progressTask)
        } catch (e: Exception) {
            logger.error("play $path failed", e)
            // On failure the half-built player is released and the song is shown as FINISH rather
            // than PLAYING.
            release()
            playingSong.value = PlayingSong(name, path, MusicPlayState.FINISH)
        }
    }

    override fun pause() {
        // With no player, or one that is not playing, this returns without changing the state.
        player?.takeIf { it.isPlaying }?.pause() ?: return
        setState(MusicPlayState.PAUSE)
    }

    override fun resume() {
        val p = player ?: return
        p.start()
        setState(MusicPlayState.PLAYING)
        BackgroundExecutor.getMainHandler().post(progressTask)
    }

    override fun playNext() {
        val songs = songList.value.orEmpty()
        if (songs.isEmpty()) {
            return
        }
        // This is -1 when the current song is not in the list, so CIRCLE starts at 0 and LOOP_ONE
        // is clamped to 0.
        val current = songs.indexOfFirst { it.path == playingSong.value?.path }
        val next = when (playMod) {
            // E.g. with 3 songs and the current one at index 2, (2 + 1) % 3 gives 0; LOOP_ALL
            // below picks a random index.
            MusicPlayMod.CIRCLE -> (current + 1) % songs.size
            MusicPlayMod.LOOP_ONE -> maxOf(current, 0)
            MusicPlayMod.LOOP_ALL -> Random.nextInt(songs.size)
        }
        play(songs[next].path)
    }

    override fun stopPlayOnlineSong() {
        val song = playingSong.value ?: return
        // Local files keep playing; only http and https paths are stopped.
        if (song.path.startsWith("http://") || song.path.startsWith("https://")) {
            release()
            setState(MusicPlayState.FINISH)
        }
    }

    private fun setState(state: MusicPlayState) {
        // A no-op while no song has been played, since copying a null song yields null.
        playingSong.value = playingSong.value?.copy(playState = state)
    }

    private fun release() {
        // The callback is removed before the player is released, so the progress loop does not
        // outlive it.
        BackgroundExecutor.getMainHandler().removeCallbacks(progressTask)
        player?.release()
        player = null
    }
}
