package com.duowan.makefriends.common.provider.room.callback

/** Callbacks of the room screen. */
interface IRoomCallback {
    /** Asks the room's voice view to act. */
    interface IRoomVoiceViewCallback {
        /** Opens the gift panel aimed at uid (giftId preselected when not 0), telling it where it came from. */
        fun onShowGiftView(uid: Long, giftId: Long, from: Int)
    }
}
