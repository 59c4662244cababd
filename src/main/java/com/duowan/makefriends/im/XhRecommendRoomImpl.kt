package com.duowan.makefriends.im

import base.log.Logger
import com.duowan.makefriends.common.provider.home.recommendroom.IXhRecommendRoom
import com.duowan.makefriends.provider.ProviderRpc

/** The rooms recommended at the top of the message tab, asked of the server. */
class XhRecommendRoomImpl : IXhRecommendRoom {
    override fun reqIndexRecommendRoomList(uid: Long) {
        ProviderRpc.send("XhRecommendRoom", "reqIndexRecommendRoomList", mapOf("uid" to uid)) {
            Logger.info("XhRecommendRoomImpl", "recommend rooms of %d: %s", uid, it)
        }
    }
}
