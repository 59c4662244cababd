package com.duowan.makefriends.common.provider.gift

import androidx.lifecycle.LiveData

import com.duowan.makefriends.common.provider.gift.data.DiscountInfo
import com.duowan.makefriends.common.provider.gift.data.GiftInfo

/** The gift list and recharge offers the client holds, and the serial numbers of its requests. */
interface IGiftData {
    /** A new serial number on each read. */
    val serialNo: Long

    fun updateDiscountInfos(list: List<DiscountInfo>)

    /** Takes the gift list from a GiftListAck in JSON. */
    fun parseGiftConfig(json: String)

    /** Remembers which pay channel the request with this serial number used. */
    fun putSeqMap(serialNo: Long, payChannel: String)

    fun getGift(propsId: Long): GiftInfo?

    /** The gift list, each time an answer brings one. */
    val giftListLiveData: LiveData<List<GiftInfo>>

    /** True when the gift list on the server changed and is to be asked for again. */
    val giftChangeLiveData: LiveData<Boolean>
}
