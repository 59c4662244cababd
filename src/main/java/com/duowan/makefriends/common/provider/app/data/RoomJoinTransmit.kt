package com.duowan.makefriends.common.provider.app.data

/** Data sent along with a room join: where it came from, its JSON, and an extra text. */
data class RoomJoinTransmit(val fromType: RoomJoinFromType, val data: String, val extra: String)
