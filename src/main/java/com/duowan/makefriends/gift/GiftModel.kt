package com.duowan.makefriends.gift

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.common.provider.gift.SendGift
import com.duowan.makefriends.common.provider.gift.data.ConsumeResult
import com.duowan.makefriends.common.provider.gift.data.MyPropsInfo
import com.duowan.makefriends.model.gift.IXhGiftCallback
import com.duowan.makefriends.model.gift.request.IGiftProto

/**
 * Sends gifts through the gift API (AppContextHolder.get().getModel(GiftModel::class.java)). A gift
 * whose price is known and above the diamond balance is not sent: SendGift.onNoEnoughBalance is
 * told instead, and so it is when the server refuses a send for the balance.
 */
class GiftModel : IXhGiftCallback {
    init {
        ServiceLocator.register(this)
    }

    fun sendGift(
        count: Int, senderUid: Long, propsId: Int, receiverUid: Long, roomId: Long,
        comboCount: Int, comboIndex: Int, flags: Int, silent: Boolean, extras: Map<*, *>?
    ) {
        val gift = ServiceLocator.get(IGiftData::class.java).getGift(propsId.toLong())
        val balance = ServiceLocator.get(IGiftProtoApi::class.java).diamondAmount
        if (gift != null && balance < gift.price * count) {
            Logger.info(TAG, "gift %d x%d costs %d, balance %d", propsId, count, gift.price * count, balance)
            ServiceLocator.callback(SendGift::class.java).onNoEnoughBalance()
            return
        }
        val expand = LinkedHashMap<String, Any?>()
        extras?.forEach { (k, v) -> expand[k.toString()] = v }
        expand["roomId"] = roomId
        expand["comboCount"] = comboCount
        expand["comboIndex"] = comboIndex
        expand["flags"] = flags
        expand["silent"] = silent
        // A send in a room keeps the room's session headers; any other send clears them.
        ServiceLocator.get(IGiftProto::class.java).sendConsumeAndUse(
            USED_CHANNEL, propsId.toLong(), count, senderUid, "", "", receiverUid, "", "",
            JsonUtil.toJson(expand), null, null, roomId != 0L
        )
    }

    override fun queryMyPropsInfoCallback(info: MyPropsInfo) {
        ServiceLocator.callback(GiftNotification.GiftPackagerCount::class.java).onGiftPackagerCount(info.countByGiftId)
    }

    override fun sendConsumeAndUseCallback(uri: Int, json: String) {
        val result = JsonUtil.fromJson(json, ConsumeResult::class.java) ?: return
        Logger.info(TAG, "send %d result %d/%d %s", uri, result.result, result.resCode, result.message)
        if (result.result != 1 && result.resCode == RES_NOT_ENOUGH_BALANCE) {
            ServiceLocator.callback(SendGift::class.java).onNoEnoughBalance()
        }
        if (result.result == 1) ServiceLocator.get(IGiftProtoApi::class.java).queryDiamondBalance()
    }

    companion object {
        /** The channel gifts are sent on (a choice here: the code gives none for this path). */
        const val USED_CHANNEL = 10001

        /** The server's result code for a balance too low (chosen here: nothing in the code gives it). */
        const val RES_NOT_ENOUGH_BALANCE = -23

        private const val TAG = "GiftModel"
    }
}
