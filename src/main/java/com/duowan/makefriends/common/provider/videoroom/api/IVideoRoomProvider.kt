package com.duowan.makefriends.common.provider.videoroom.api

/** The video room as seen from outside its screen. */
interface IVideoRoomProvider {
    /** Keeps the room going in a floating window and closes its full screen. */
    fun floatSmallRoom()
}
