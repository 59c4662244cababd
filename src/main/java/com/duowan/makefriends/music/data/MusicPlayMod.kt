package com.duowan.makefriends.music.data

/** How the next song is chosen: the following one, the same one again, or one at random. */
enum class MusicPlayMod {
    CIRCLE, LOOP_ONE, LOOP_ALL
}
