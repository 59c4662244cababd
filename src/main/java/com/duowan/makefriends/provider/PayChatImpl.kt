package com.duowan.makefriends.provider

import app.common.core.framework.util.json.JsonUtil
import com.duowan.makefriends.common.provider.paychat.api.IPayChat

/** Paid chat: asks for its IM configuration after sign-in ({} → {robotPayChat}) and keeps what it says. */
class PayChatImpl : IPayChat {
    private class ImConfig {
        var robotPayChat = false
    }

    @Volatile
    override var robotPayChat = false
        private set

    override fun reqGetImConfigReq() = ProviderRpc.send("PayChat", "getImConfig", emptyMap<String, Any>()) { reply ->
        JsonUtil.fromJson(reply, ImConfig::class.java)?.let { robotPayChat = it.robotPayChat }
    }
}
