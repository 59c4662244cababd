package com.duowan.makefriends.room.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.duowan.makefriends.common.protocol.nano.XhPlayCenter

/** The room view's state shared by its parts: the running wolf-kill game, null when none. */
class RoomVoiceViewViewModel : ViewModel() {
    val wolfGameData = MutableLiveData<XhPlayCenter.GetWolfGameDataRes>()
}
