package com.duowan.makefriends.provider

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi

/** The diamond balance, asked of the Turnover (payment) server once sign-in has its init info. */
class GiftProtoImpl : IGiftProtoApi, INativeCallback.QueryInitInfoNotificationCallback {
    private class Balance(val diamond: Long = 0L)

    @Volatile
    override var diamondAmount = 0L
        private set

    init {
        ServiceLocator.register(this)
    }

    override fun onQueryInitInfoNotification() {
        ProviderRpc.send("Turnover", "queryDiamondBalance", emptyMap<String, Any>()) { reply ->
            JsonUtil.fromJson(reply, Balance::class.java)?.let { diamondAmount = it.diamond }
        }
    }
}
