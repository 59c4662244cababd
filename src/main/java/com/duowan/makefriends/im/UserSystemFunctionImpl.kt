package com.duowan.makefriends.im

import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IUserSystemFunctionApi
import com.duowan.makefriends.common.provider.app.callback.INativeCallback
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc

/**
 * The functions the server switched off for the signed-in user, asked once sign-in has its init
 * info; nothing is off until the reply comes.
 */
class UserSystemFunctionImpl : IUserSystemFunctionApi, INativeCallback.QueryInitInfoNotificationCallback {
    @Volatile
    private var functions = Functions()

    class Functions(var hideIMTopRoom: Boolean = false)

    init {
        ServiceLocator.register(this)
    }

    override fun onQueryInitInfoNotification() {
        val uid = ServiceLocator.get(ILogin::class.java).myUid
        ProviderRpc.send("UserSystemFunction", "getUserSystemFunction", mapOf("uid" to uid)) { reply ->
            JsonUtil.fromJson(reply, Functions::class.java)?.let { functions = it }
        }
    }

    override fun hideIMTopRoomFunction(): Boolean = functions.hideIMTopRoom
}
