package com.duowan.makefriends.common.provider.home.recommendroom

/** The rooms recommended at the top of the message tab. */
interface IXhRecommendRoom {
    /** Asks the server for the recommended rooms of this user. */
    fun reqIndexRecommendRoomList(uid: Long)
}
