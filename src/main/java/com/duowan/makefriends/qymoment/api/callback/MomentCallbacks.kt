package com.duowan.makefriends.qymoment.api.callback

import com.duowan.makefriends.common.provider.app.IMediaFileScanner

interface MomentCallbacks {
    /** The user tapped a song in the local music list. */
    interface UserSelectLocalMusicEvent {
        fun onUserSelectLocalMusic(music: IMediaFileScanner.Music)
    }
}
