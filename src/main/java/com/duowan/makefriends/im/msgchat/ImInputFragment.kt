package com.duowan.makefriends.im.msgchat

import app.core.service.ServiceLocator
import com.duowan.makefriends.common.input.BaseInputFragment
import com.duowan.makefriends.common.provider.im.api.IImProvider

/** The chat screen's input bar: the typed text goes to the peer through the IM provider. */
class ImInputFragment : BaseInputFragment() {
    override fun sendMessage() {
        val chat = activity as MsgChatActivity2
        ServiceLocator.get(IImProvider::class.java).sendMsg(chat.peerUid, inputEditText.text.toString())
        inputEditText.setText("")
        chat.reload()
    }
}
