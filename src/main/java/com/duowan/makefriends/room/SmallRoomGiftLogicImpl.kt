/*
 * Asks the Room server for the gift panel's entrance on behalf of the logged-in user and passes
 * the reply to the caller.
 */
package com.duowan.makefriends.room

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.IXhSmallRoomGiftLogicApi
import com.duowan.makefriends.provider.ProviderRpc

/** The room's gift logic, asked of the Room server. */
class SmallRoomGiftLogicImpl : IXhSmallRoomGiftLogicApi {
    override fun sendGiftGetEntranceInGiftPanelReq(onReply: ((String) -> Unit)?) {
        // The uid is read at each call, so it follows the current login.
        ProviderRpc.send("Room", "getEntranceInGiftPanel", mapOf("uid" to ServiceLocator.get(ILogin::class.java).myUid), onReply)
    }
}
