/*
 * Caches the auction durations from the RoomAuction server and starts auctions in the current
 * channel. getTimeSets answers from the cache. Until a reply fills it, every call returns an empty
 * list and sends another config query, so callers see the durations only on a later call.
 */
package com.duowan.makefriends.room

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.room.IRoomAuctionApi
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.provider.ProviderRpc

/** The room auction through the RoomAuction server: its offered durations and starting one. */
class RoomAuctionImpl : IRoomAuctionApi {
    private class Config(val timeSets: List<Long>? = null)

    /**
     * Volatile because the reply lambda writes it on the delivering thread while getTimeSets reads
     * it on the caller's.
     */
    @Volatile
    private var timeSets: List<Long>? = null

    override fun getTimeSets(): List<Long> {
        timeSets?.let { return it }
        // A reply without timeSets leaves the cache null, so the next call sends the query again.
        ProviderRpc.send(SERVER, "queryAuctionConfig", emptyMap<String, Any>()) { reply ->
            JsonUtil.fromJson(reply, Config::class.java)?.timeSets?.let { timeSets = it }
        }
        return emptyList()
    }

    override fun startAuction(duration: Long, price: Long, callback: (Boolean) -> Unit) {
        val args = mapOf("sid" to ServiceLocator.get(IChannel::class.java).sid, "duration" to duration, "price" to price)
        // The callback gets true only for a reply whose code is 0; a failed send gives false.
        ProviderRpc.send(SERVER, "startAuction", args, { callback(isOk(it)) }, { callback(false) })
    }

    companion object {
        const val SERVER = "RoomAuction"

        /**
         * A reply without a code leaves it at -1, which isOk treats as failure.
         */
        private class Code(val code: Int = -1)

        /** True when the reply's code is 0. */
        fun isOk(reply: String) = JsonUtil.fromJson(reply, Code::class.java)?.code == 0
    }
}
