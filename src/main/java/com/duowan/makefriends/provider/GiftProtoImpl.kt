/*
 * Registers itself with ServiceLocator when built, so the init-info notification reaches it. Each
 * notification, like a direct call, asks the Turnover server for the balance. A parsed reply sets
 * diamondAmount and posts the same value to diamondAmountLiveData; a reply that parses to null
 * changes neither.
 */
package com.duowan.makefriends.provider

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import androidx.lifecycle.MutableLiveData
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.model.gift.request.IGiftProto

/** The diamond balance, asked of the Turnover (payment) server once sign-in has its init info and after each change. */
class GiftProtoImpl : IGiftProtoApi, INativeCallback.QueryInitInfoNotificationCallback {
    private class Balance(val diamond: Long = 0L)

    /**
     * Volatile because it is written in the reply callback and may be read from any thread.
     */
    @Volatile
    override var diamondAmount = 0L
        private set

    override val diamondAmountLiveData = MutableLiveData<Long>()

    init {
        ServiceLocator.register(this)
    }

    override fun onQueryInitInfoNotification() = queryDiamondBalance()

    override fun queryDiamondBalance() {
        ProviderRpc.send("Turnover", "queryDiamondBalance", emptyMap<String, Any>()) { reply ->
            JsonUtil.fromJson(reply, Balance::class.java)?.let {
                diamondAmount = it.diamond
                diamondAmountLiveData.postValue(it.diamond)
            }
        }
    }

    override fun queryGiftsByChannel(channel: Int) {
        ServiceLocator.get(IGiftProto::class.java).queryProps(0L, channel, null, null, 0)
    }
}
