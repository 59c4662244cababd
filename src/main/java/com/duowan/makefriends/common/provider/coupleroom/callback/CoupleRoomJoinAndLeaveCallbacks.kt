/*
 * One listener, MinRoomNotify, receiving a game id, sid and ssid.
 */
package com.duowan.makefriends.common.provider.coupleroom.callback

interface CoupleRoomJoinAndLeaveCallbacks {
    interface MinRoomNotify {
        fun onMinRoom(gameId: String, sid: Long, ssid: Long)
    }
}
