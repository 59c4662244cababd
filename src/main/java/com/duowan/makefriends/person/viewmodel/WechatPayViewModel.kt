package com.duowan.makefriends.person.viewmodel

import androidx.lifecycle.ViewModel
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc

/** The WeChat tip setting of the signed-in user. */
class WechatPayViewModel : ViewModel() {
    /** Whether the tip is switched on, as the server answers; null when it did not. */
    suspend fun getWechatPayStatus(): Boolean? =
        ProviderRpc.await("Personal", "getWechatPayStatus", mapOf("uid" to ServiceLocator.get(ILogin::class.java).myUid))
            ?.trim()?.toBooleanStrictOrNull()
}
