package com.duowan.makefriends.common.provider.sdkmiddleware.callback

/** Playback events; context is the id the playback's start returned. */
interface MediaPlayerCallbacks {
    interface PlayerActionEvent {
        fun onPlayerStop(context: Long, isPlayCompletion: Boolean)
    }

    interface PlayerPrepareEvent {
        fun onPlayerPrepared(context: Long)
    }

    interface PlayerErrorEvent {
        fun onPlayerError(context: Long, errorCode: Int, errMsg: String)
    }
}
