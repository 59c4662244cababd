package com.duowan.makefriends.misc.viewmodel

import app.core.feedback.model.room.data.RoomInfo
import com.duowan.makefriends.common.prersonaldata.UserInfo

/** The followed users and their rooms. */
class FavouriteRoomViewModel {
    /** One followed user: the user, the room when they have one, and the room id the list shows without it. */
    class Item(val uid: Long, val userInfo: UserInfo?, val roomInfo: RoomInfo?, val roomId: Long)
}
