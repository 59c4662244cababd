package com.duowan.makefriends.common.provider.gift.giftpanel

import androidx.lifecycle.LiveData

/** What a gift panel offers and where its gifts go: one per place the panel opens from. */
interface IGiftStrategy {
    /** Asks for the gifts again; the answer comes as tab title to gifts, in tab order. */
    fun giftDatas(): LiveData<Map<String, List<GiftData>>>

    /** The pay channel the gift list is asked for. */
    fun getGiftChannel(): Int

    /** The user the gifts go to, 0 when none is chosen. */
    fun getTargetUid(): Long

    fun sendGift(giftId: Long, count: Int)
}
