package com.duowan.makefriends.im.msgchat

import android.os.Bundle
import android.view.View
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.input.BaseInputFragment
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.database.api.IImRepository

/**
 * The chat screen's input bar: the typed text goes to the peer through the IM provider; text left
 * unsent is kept as the chat's draft and comes back when the chat is opened again. The chat has no
 * function items, so the function button is hidden.
 */
class ImInputFragment : BaseInputFragment() {
    private val chat get() = activity as MsgChatActivity2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        functionButton.visibility = View.GONE
        ServiceLocator.get(IImRepository::class.java).queryDraft(chat.peerUid) { if (isAdded) inputEditText.setText(it) }
    }

    override fun onPause() {
        ServiceLocator.get(IImRepository::class.java).updateDraft(chat.peerUid, inputEditText.text.toString())
        super.onPause()
    }

    override fun sendMessage() {
        ServiceLocator.get(IImProvider::class.java).sendMsg(chat.peerUid, inputEditText.text.toString())
        inputEditText.setText("")
    }
}
