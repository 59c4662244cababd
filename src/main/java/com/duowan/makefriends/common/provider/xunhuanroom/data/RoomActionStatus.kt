package com.duowan.makefriends.common.provider.xunhuanroom.data

/** A room action (by its server code) switched on or off. */
data class RoomActionStatus(val action: Int, val enabled: Boolean)
