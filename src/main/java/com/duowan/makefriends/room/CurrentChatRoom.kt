package com.duowan.makefriends.room

/** The room the user has joined, as RoomModel reports it. */
class CurrentChatRoom(roomId: Long) {
    val baseInfo = BaseInfo(roomId)

    class BaseInfo(val roomId: Long)
}
