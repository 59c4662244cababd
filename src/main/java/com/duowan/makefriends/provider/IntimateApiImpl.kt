package com.duowan.makefriends.provider

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.intimate.IIntimateApi
import com.duowan.makefriends.common.provider.login.api.ILogin

/** Intimate-relation queries: the configuration and my intimate list. */
class IntimateApiImpl : IIntimateApi {
    override fun getIntimateConfigReq() = ProviderRpc.send(SERVER, "getIntimateConfig", emptyMap<String, Any>())

    override fun reqMyIntiamteList(forceRefresh: Boolean, callback: (() -> Unit)?) {
        val args = mapOf("uid" to ServiceLocator.get(ILogin::class.java).myUid, "forceRefresh" to forceRefresh)
        ProviderRpc.send(SERVER, "getMyIntimateList", args) { callback?.invoke() }
    }

    private companion object {
        const val SERVER = "Intimate"
    }
}
