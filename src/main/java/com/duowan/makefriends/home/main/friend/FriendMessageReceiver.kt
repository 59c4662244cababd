package com.duowan.makefriends.home.main.friend

import app.common.core.framework.util.json.JsonUtil
import app.core.base.data.home.friend.model.FriendMessage
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.home.IFriendMessageNotify
import com.hydra.Hydra
import com.irpcservice.DigitGroup
import com.irpcservice.IRPCService
import com.irpcservice.Message
import com.irpcservice.ServiceId

/**
 * Hands each post pushed to the friend square's groups (0xBB9 and 0xBD9, which FriendTabViewModel
 * joins) to IFriendMessageNotify; the push's body is the post as JSON. It listens to the RPC
 * client once for the whole process.
 */
object FriendMessageReceiver : IRPCService.MessageListener {
    private var listening = false

    @JvmStatic
    @Synchronized
    fun listen() {
        if (listening) return
        listening = true
        Hydra.hydra().addMessageListener(this)
    }

    override fun onRecv(serviceId: ServiceId?, group: DigitGroup?, msg: Message?) {
        if (group?.id != 0xBB9L && group?.id != 0xBD9L) return
        val data = msg?.body?.data ?: return
        val message = JsonUtil.fromJson(String(data), FriendMessage::class.java) ?: return
        ServiceLocator.callback(IFriendMessageNotify::class.java).onNewMessageArrived(message)
    }

    override fun onRecv(serviceId: ServiceId?, msg: Message?) {
    }

    override fun onRecv(serviceId: ServiceId?, group: String?, msg: Message?) {
    }
}
