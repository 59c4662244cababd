package com.duowan.makefriends.room.viewmodel

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.makefriends.room.RoomAuctionImpl

/** The current room's auction as the RoomAuction server last described it, and acting on it. */
class AuctionViewModel : BaseViewModel() {
    /** state: 1 running, 2 ended. */
    class AuctionInfo(val auctionId: Long = 0L, val state: Int = 0, val isStartedByMe: Boolean = false)

    class AuctionResult(val auctionInfo: AuctionInfo? = null)

    @Volatile
    var auctionResult = AuctionResult()
        private set

    private fun roomArgs(): MutableMap<String, Any> = mutableMapOf("sid" to ServiceLocator.get(IChannel::class.java).sid)

    override fun onCreate() {
    }

    /** Asked each time the tool menu opens, so a started or ended auction is known. */
    fun queryAuctionInfo() {
        ProviderRpc.send(RoomAuctionImpl.SERVER, "queryAuctionInfo", roomArgs()) { reply ->
            JsonUtil.fromJson(reply, AuctionResult::class.java)?.let { auctionResult = it }
        }
    }

    /** The price can't be changed while an auction runs. */
    fun isInputLocked() = auctionResult.auctionInfo?.state == 1

    fun getAuctionId() = auctionResult.auctionInfo?.auctionId ?: 0L

    fun exitAuction(callback: (Boolean) -> Unit) = request("exitAuction", roomArgs(), callback)

    fun finishAuction(callback: (Boolean) -> Unit) = request("finishAuction", roomArgs(), callback)

    fun addTime(seconds: Long, callback: (Boolean) -> Unit) =
        request("addAuctionTime", roomArgs().apply { put("seconds", seconds) }, callback)

    private fun request(func: String, args: Map<String, Any>, callback: (Boolean) -> Unit) {
        ProviderRpc.send(RoomAuctionImpl.SERVER, func, args + ("auctionId" to getAuctionId()),
            { callback(RoomAuctionImpl.isOk(it)) }, { callback(false) })
    }
}
