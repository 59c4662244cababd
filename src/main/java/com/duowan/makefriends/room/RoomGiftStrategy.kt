/*
 * Supplies the room gift panel with its gift list and its send action. The init observer turns
 * every gift list from IGiftData into a map with a single tab of GiftData and stores it in gifts,
 * for as long as owner lives. giftDatas() starts two queries for the used channel and returns that
 * same LiveData, which changes only when giftListLiveData emits. sendGift builds a GiftSendTask
 * for targetUid in the current room and runs it straight away.
 */
package com.duowan.makefriends.room

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.context.AppContextHolder
import app.core.gift.GiftSendTask
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.common.provider.gift.giftpanel.GiftData
import com.duowan.makefriends.common.provider.gift.giftpanel.IGiftStrategy
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.gift.GiftModel
import com.duowan.makefriends.model.gift.request.IGiftProto
import com.duowan.xunyou.R

/** The room's gift panel: the gift list of the room's channel on one tab (with the bag's counts), sent to targetUid in the current room. */
class RoomGiftStrategy(owner: LifecycleOwner, private val targetUid: Long) : IGiftStrategy {
    /**
     * The map is keyed by tab title and holds only one entry, the all-gifts tab.
     */
    private val gifts = MutableLiveData<Map<String, List<GiftData>>>()

    init {
        // The observer is bound to owner, so lists arrive only while owner is at least started,
        // and it is removed when owner is destroyed.
        ServiceLocator.get(IGiftData::class.java).giftListLiveData.observe(owner, Observer { list ->
            val tab = AppContextHolder.getContext().getString(R.string.gift_tab_all)
            // Each emission replaces the whole map. For example, a list of three gifts becomes
            // {tab → three GiftData}, and each GiftData keeps only the id, name and price.
            gifts.value = mapOf(tab to list.map { GiftData(it.propsId, it.name, it.price) })
        })
    }

    override fun giftDatas(): LiveData<Map<String, List<GiftData>>> {
        // Each call starts both queries again and returns the same LiveData instance.
        ServiceLocator.get(IGiftProtoApi::class.java).queryGiftsByChannel(getGiftChannel())
        ServiceLocator.get(IGiftProto::class.java).queryMyPropsInfo(getGiftChannel(), "")
        return gifts
    }

    override fun getGiftChannel() = GiftModel.USED_CHANNEL

    override fun getTargetUid() = targetUid

    /** With no one to send to, the user is asked to choose someone. */
    override fun sendGift(giftId: Long, count: Int) {
        if (targetUid == 0L) {
            ToastUtil.show(R.string.gift_choose_target)
            return
        }
        // With no room info or channel ids, the room id sent is 0.
        val roomId = ServiceLocator.get(ISmallRoomLogic::class.java).curRoomInfo?.channelIds?.channelId ?: 0L
        GiftSendTask(
            AppContextHolder.get().getModel(GiftModel::class.java), count, ServiceLocator.get(ILogin::class.java).myUid,
            giftId.toInt(), targetUid, roomId, 1, 0, 0, false, null
        ).run()
    }
}
