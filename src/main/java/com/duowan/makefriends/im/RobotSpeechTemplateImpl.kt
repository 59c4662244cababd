package com.duowan.makefriends.im

import app.base.kit.core.model.Pair2
import app.common.core.framework.util.json.JsonUtil
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.provider.ProviderRpc

/** The user's robot chat, asked of the server. */
class RobotSpeechTemplateImpl : IRobotSpeechTemplateApi {
    private class RobotChat(var title: String? = null, var text: String? = null)

    override suspend fun getMyImRobotChatData(): Pair2<String?, String?> {
        val uid = ServiceLocator.get(ILogin::class.java).myUid
        val reply = ProviderRpc.await(SERVER, "getMyImRobotChatData", mapOf("uid" to uid))
        val chat = reply?.let { JsonUtil.fromJson(it, RobotChat::class.java) }
        return Pair2(chat?.title, chat?.text)
    }

    private companion object {
        const val SERVER = "RobotSpeechTemplate"
    }
}
