package com.duowan.makefriends.common.provider.room

import android.content.Context
import app.room.RoomEnterParams

/** Entry into rooms. */
interface IRoomProvider {
    fun enterRoom(context: Context?, params: RoomEnterParams)

    fun enterRoom(context: Context?, sid: Long, ssid: Long, portrait: String, enterSource: Int, otherType: Int)

    /** The number of seats of the current room, 0 while it is not known. */
    fun getCurrentSeatNum(): Int

    /** True when the signed-in user owns or manages the current room. */
    fun isRoomOwnerOrManager(): Boolean

    /** Enters the signed-in user's own room, or opens room creation when there is none. */
    fun enterMyRoom(activity: android.app.Activity?, enterSource: Int, otherType: Int)
}
