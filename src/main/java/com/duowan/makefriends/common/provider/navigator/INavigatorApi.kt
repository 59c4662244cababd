package com.duowan.makefriends.common.provider.navigator

import android.content.Context

/** Opens the app's screens. */
interface INavigatorApi {
    /** The local music picker, to add a song from the device. */
    fun toLocalMusicAdd(context: Context)
}
