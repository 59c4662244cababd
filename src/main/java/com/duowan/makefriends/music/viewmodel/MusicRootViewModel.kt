package com.duowan.makefriends.music.viewmodel

import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** State of the music screen: true in tabSwitchData turns it to the hot music tab. */
class MusicRootViewModel : BaseViewModel() {
    val tabSwitchData = SafeLiveData<Boolean>()

    override fun onCreate() {
    }
}
