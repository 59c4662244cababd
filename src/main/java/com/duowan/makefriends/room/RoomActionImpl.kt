/*
 * Sends the owner's drag request for a user and seat, with the sid of the current channel, and
 * passes the server's reply code to the callback.
 */
package com.duowan.makefriends.room

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomAction
import com.duowan.makefriends.framework.callback.Callback
import com.duowan.makefriends.provider.ProviderRpc

/** The room owner's actions through the Room server. */
class RoomActionImpl : IRoomAction {
    /**
     * A Code made without a value holds -1, the same value used below for failures.
     */
    private class Code(val code: Int = -1)

    override fun sendOwnerDragUserRequest(uid: Long, invite: Boolean, seatIndex: Int, callback: Callback<Int>) {
        val args = mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid, "uid" to uid, "invite" to invite, "seat" to seatIndex)
        /**
         * An unparseable reply and a failed send both give -1, so the callback sees the same value
         * for both.
         */
        ProviderRpc.send("Room", "ownerDragUser", args,
            { callback.onCall(JsonUtil.fromJson(it, Code::class.java)?.code ?: -1) }, { callback.onCall(-1) })
    }
}
