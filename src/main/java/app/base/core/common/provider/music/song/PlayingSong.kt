package app.base.core.common.provider.music.song

import com.duowan.makefriends.common.provider.music.data.MusicPlayState

/** The song of the music player and where its playback is. */
data class PlayingSong(val name: String, val path: String, val playState: MusicPlayState)
