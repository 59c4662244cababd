package com.duowan.makefriends.common.provider.xunhuanroom.callback

import com.duowan.makefriends.common.prersonaldata.UserInfo

/** Notifications of the current room's state. */
interface IRoomLogicCallback {
    /** The room's roles changed (or were first answered). */
    interface SmallRoomRoleChangedNotification {
        fun onSmallRoomRoleChangedNotification()
    }

    /** Users coming into and going out of the current room (the Room server's pushes). */
    interface RoomUserNotification {
        fun onUserEnterRoom(userInfo: UserInfo)

        fun onUserLeaveRoom(uid: Long)
    }

    /** The Room server answered the current room's info. */
    interface RoomInfoNotification {
        fun onRoomInfo(info: app.room.RoomInfo2)
    }
}
