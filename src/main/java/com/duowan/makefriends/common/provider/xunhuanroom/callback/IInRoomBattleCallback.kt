package com.duowan.makefriends.common.provider.xunhuanroom.callback

/** Notifications of the in-room battle (team PK). */
interface IInRoomBattleCallback {
    /** Ten seconds of the PK are left. */
    interface InRoomBattleEndCountdownNotify {
        fun onRoomBattleEndCountdownNotification()
    }
}
