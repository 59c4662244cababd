/*
 * Feeds a local-music screen. scanLocalMusic asks the ILocalMusic service to scan files, and
 * musicList hands out the service's update LiveData, so scan results reach observers through it. A
 * user's pick arrives through the selection callback and is posted to selectedMusic.
 */
package com.duowan.makefriends.qymoment.viewmodel

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import com.duowan.makefriends.qymoment.api.ILocalMusic
import com.duowan.makefriends.qymoment.api.callback.MomentCallbacks

class QyLocalMusicActivityViewModel: BaseViewModel(), MomentCallbacks.UserSelectLocalMusicEvent {

    private val localMusic: ILocalMusic = ServiceLocator.get(ILocalMusic::class.java)
    val selectedMusic = SafeLiveData<IMediaFileScanner.Music>()
    override fun onUserSelectLocalMusic(music: IMediaFileScanner.Music) {
        selectedMusic.postValue(music)
    }

    /**
     * This getter asks the service on every read and holds no list of its own.
     */
    val musicList: SafeLiveData<List<IMediaFileScanner.Music>> get() = localMusic.getMusicListUpdateListener()

    fun scanLocalMusic() {
        localMusic.scanMusicFile()
    }

    override fun onCreate() {
    }

}
