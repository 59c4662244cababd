package com.duowan.makefriends.qymoment.api

import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** The songs on the device. */
interface ILocalMusic {
    /** Scans the device again; the result is posted to getMusicListUpdateListener(). */
    fun scanMusicFile()

    fun getMusicListUpdateListener(): SafeLiveData<List<IMediaFileScanner.Music>>
}
