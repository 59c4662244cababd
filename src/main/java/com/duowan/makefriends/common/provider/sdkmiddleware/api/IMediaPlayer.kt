package com.duowan.makefriends.common.provider.sdkmiddleware.api

/** Plays audio from a url; each playback has the id startPlay returns (never 0). */
interface IMediaPlayer {
    fun startPlay(url: String): Long

    fun stopPlay(playerId: Long)
}
