/*
 * Keeps the latest gift list, indexed by props id for lookup, and posts the full list whenever a
 * parsed config carries gifts. It also stores recharge discounts, maps order serial numbers to pay
 * channels, and hands out increasing serial numbers.
 */
package com.duowan.makefriends.model.gift

import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.data.DiscountInfo
import com.duowan.makefriends.common.provider.gift.data.GiftInfo
import com.duowan.makefriends.common.provider.gift.data.GiftListAck
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** Holds the gift list and recharge offers as the currency service last gave them. */
class GiftDataImpl : IGiftData {
    /**
     * Each read of serialNo increments before returning, so the first value is 1 and no two reads
     * return the same value, even across threads.
     */
    private val seq = AtomicLong()
    private val payChannels = ConcurrentHashMap<Long, String>()

    @Volatile
    private var discounts: List<DiscountInfo> = emptyList()

    @Volatile
    private var gifts: Map<Long, GiftInfo> = emptyMap()

    override val giftListLiveData = MutableLiveData<List<GiftInfo>>()

    override val giftChangeLiveData = MutableLiveData<Boolean>()

    override val serialNo: Long
        get() = seq.incrementAndGet()

    override fun updateDiscountInfos(list: List<DiscountInfo>) {
        // Copying the list keeps later changes to the caller's list out of the stored discounts.
        discounts = ArrayList(list)
    }

    /** An ack without gifts (the list is unchanged since lastMd5Hash) keeps the list held. */
    override fun parseGiftConfig(json: String) {
        JsonUtil.fromJson(json, GiftListAck::class.java)?.gifts?.let { list ->
            gifts = list.associateBy { it.propsId }
            giftListLiveData.postValue(list)
        }
    }

    override fun putSeqMap(serialNo: Long, payChannel: String) {
        payChannels[serialNo] = payChannel
    }

    override fun getGift(propsId: Long): GiftInfo? = gifts[propsId]
}
