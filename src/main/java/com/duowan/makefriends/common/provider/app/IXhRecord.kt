package com.duowan.makefriends.common.provider.app

/** Voice playback shared by the app's screens. */
interface IXhRecord {
    /** Stops whatever voice is playing. */
    fun stopVoicePlay()
}
