package base.app.core.biz.proto.home.list

import app.room.RoomInfo
import app.room.SmallRoom
import com.duowan.makefriends.common.prersonaldata.UserInfo

/** A room of a home room-list page as the server sends it: the room, its owner and its counts. */
class RoomItem {
    var room: RoomInfo? = null
    var ownerInfo: UserInfo? = null
    var locked = false
    var counts: Map<Int, Int>? = null

    fun toSmallRoom() = SmallRoom().also {
        it.room = room
        it.ownerInfo = ownerInfo
        it.locked = locked
        it.counts = counts
    }

    companion object {
        /** The item a room kept as a SmallRoom (toSmallRoom) came from. */
        fun of(small: SmallRoom) = RoomItem().also {
            it.room = small.room
            it.ownerInfo = small.ownerInfo
            it.locked = small.locked
            it.counts = small.counts
        }
    }
}
