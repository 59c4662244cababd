package com.duowan.makefriends.common.provider.app.data

/** How a user came to join a room, as sent with the join. */
enum class RoomJoinFromType {
    UNKNOW,
}
