package com.duowan.makefriends.music.api

import androidx.lifecycle.LiveData
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.music.data.MusicPlayMod

/** The user's songs ("my music") and the play mode. */
interface ISongListApi {
    val songList: LiveData<List<IMediaFileScanner.Music>>

    /** Loads the saved songs into songList. */
    fun refreshSongList()

    fun getCurrentPlayMod(): MusicPlayMod

    fun setPlayMod(playMod: MusicPlayMod)
}
