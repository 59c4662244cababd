package com.duowan.makefriends.common.provider.music.data

/** Where a song is: not started, downloading, playing, paused or finished. */
enum class MusicPlayState {
    NORMAL, DOWNLOADING, PLAYING, PAUSE, FINISH
}
