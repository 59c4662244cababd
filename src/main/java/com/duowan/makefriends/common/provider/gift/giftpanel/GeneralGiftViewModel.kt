package com.duowan.makefriends.common.provider.gift.giftpanel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The gift panel's state: the strategy, the chosen gift and count, and the bag counts. */
class GeneralGiftViewModel : ViewModel() {
    private var strategy: IGiftStrategy? = null

    /** The chosen gift, null while none is. */
    var giftId: Long? = null

    var selectedCount = 1

    /** Each count chosen in the count list or typed in. */
    val giftCountData = MutableLiveData<Int>()

    /** True while the gifts are asked for. */
    val loadingLiveData = MutableLiveData<Boolean>()

    /** The tab page to show. */
    val pageSwitchLiveData = MutableLiveData<Int>()

    /** How many of each gift the bag holds. */
    val countMap = HashMap<Long, MutableLiveData<Int>>()

    /** The last count posted for each gift, which may not have been delivered yet. */
    private val postedCounts = HashMap<Long, Int>()

    fun setStrategy(strategy: IGiftStrategy) {
        this.strategy = strategy
        loadingLiveData.value = true
    }

    fun getCurrentStrategy(): IGiftStrategy? = strategy

    fun getUserId(): Long = strategy?.getTargetUid() ?: 0L

    /** True when a count differs from the one held. */
    fun updateCounts(countByGiftId: Map<Long, Int>): Boolean {
        var changed = false
        for ((id, count) in countByGiftId) {
            val live = countMap.getOrPut(id) { MutableLiveData() }
            if (live.value != count || postedCounts[id] != count) {
                postedCounts[id] = count
                live.postValue(count)
                changed = true
            }
        }
        return changed
    }

    /** A chosen gift the new list no longer holds is dropped. */
    fun setGiftList(list: List<GiftData>) {
        if (giftId != null && list.none { it.giftId == giftId }) {
            giftId = null
        }
    }

    fun onGiftsLoaded() {
        loadingLiveData.value = false
    }

    /** Sends selectedCount of the chosen gift; false when no gift is chosen. */
    fun sendGift(): Boolean {
        val id = giftId ?: return false
        strategy?.sendGift(id, selectedCount)
        return true
    }
}
