package app.base.core.main.rooms.data

import com.duowan.makefriends.common.prersonaldata.UserInfo

/** A row of the followed-rooms tab: a followed user and the room they are in or own. */
class FollowRoomItem(val roomInfo: FollowRoomInfo)

/** A followed user's room as the HomeRoom server's getFollowRoomList sends it. */
class FollowRoomInfo {
    var uid = 0L
    var roomName: String? = null
    var roomid: FollowRoomId? = null
    var baseInfo: UserInfo? = null
    var labels: List<Label>? = null
    var onlines = 0
    /** Unix time in seconds. */
    var lastEnterRoomTime = 0L
    var isOwner = false
    var isLiving = false

    /** A room label: a named one, or a text with a style and an ARGB colour (no alpha byte: opaque). */
    class Label {
        var name: String? = null
        var text: String? = null
        var style = 0
        var color = 0L
    }
}

/** A room's channel and sub-channel. */
class FollowRoomId {
    var channelId = 0L
    var subChannelId = 0L
}

/** The row at the end of the followed-rooms tab that offers rooms to follow. */
class FollowRecommendItem
