package com.duowan.makefriends.common.provider.app.callback

import com.duowan.makefriends.common.provider.app.IMediaFileScanner

interface IVoiceCallbacks {
    /** A local song was picked; requestId is the one the picker was opened with. */
    interface SelectLocalMusicSuccessNotify {
        fun onSelectLocalMusicSuccess(music: IMediaFileScanner.Music, requestId: Int)
    }
}
