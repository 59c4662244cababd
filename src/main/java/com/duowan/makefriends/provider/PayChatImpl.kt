package com.duowan.makefriends.provider

import com.duowan.makefriends.common.provider.paychat.api.IPayChat

/** Paid chat: asks for its IM configuration after sign-in. */
class PayChatImpl : IPayChat {
    override fun reqGetImConfigReq() = ProviderRpc.send("PayChat", "getImConfig", emptyMap<String, Any>())
}
