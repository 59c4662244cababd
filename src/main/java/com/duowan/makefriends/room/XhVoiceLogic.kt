package com.duowan.makefriends.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The signed-in user's own video and speaker state in the room, as their room controls set it. */
object XhVoiceLogic {
    /** True while the user hides their video. */
    val hideVideoData = MutableLiveData<Boolean>()

    private val speakerState = MutableLiveData<Boolean>()

    /** True while the loudspeaker is on. */
    fun getSpeakerStateData(): LiveData<Boolean> = speakerState
}
