/*
 * Sends two configuration queries to the ActivityConfig service and reads neither reply. It also
 * keeps a high-load flag for the current room.
 */
package com.duowan.makefriends.provider

import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.IActivityConfigApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomConfigApi

/** Activity and user configuration queried after sign-in, and the current room's high-load mark. */
class RoomConfigImpl : IActivityConfigApi, IRoomConfigApi {
    /**
     * Volatile, since setHighLoad may be called from any thread. Nothing here reads it back.
     */
    @Volatile
    private var highLoad = false

    /**
     * Fire-and-forget: there is no reply handler, and a failure is only logged by ProviderRpc.
     */
    override fun sendQueryStringDict() = ProviderRpc.send(SERVER, "queryStringDict", emptyMap<String, Any>())

    override fun sendQueryUserConfig() =
        ProviderRpc.send(SERVER, "queryUserConfig", mapOf("uid" to ServiceLocator.get(ILogin::class.java).myUid))

    override fun setHighLoad(highLoad: Boolean) {
        // Logs only when the value actually changes, so repeated calls with the same value stay
        // quiet.
        if (this.highLoad != highLoad) Logger.info("RoomConfigImpl", "highLoad %s", highLoad)
        this.highLoad = highLoad
    }

    private companion object {
        const val SERVER = "ActivityConfig"
    }
}
