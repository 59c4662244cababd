package app.core.common.home.follow.data

import com.duowan.makefriends.common.prersonaldata.UserInfo

/** Row of the follow list: a followed user and the room they are in now. */
data class FollowerInRoomData(
    val userId: Long,
    val userInfo: UserInfo?,
    val roomInfo: RoomInfo?
) {
    /** The room: its name, how many are in it, its owner and its channel. */
    data class RoomInfo(
        val roomName: String?,
        val userCount: Int,
        val owner: Owner?,
        val channelIds: ChannelIds?
    )

    data class Owner(val uid: Long)

    data class ChannelIds(val topSid: Long, val subSid: Long)
}
