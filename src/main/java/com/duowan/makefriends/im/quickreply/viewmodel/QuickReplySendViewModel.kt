package com.duowan.makefriends.im.quickreply.viewmodel

import androidx.lifecycle.MutableLiveData
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import app.core.service.ServiceLocator
import base.log.Logger
import com.duowan.makefriends.common.provider.im.api.IImProvider
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.im.quickreply.QuickReplyTextType
import com.duowan.makefriends.provider.ProviderRpc
import com.google.gson.Gson

/** The quick replies offered in a chat, as the server lists them; a chosen one is sent to the peer. */
class QuickReplySendViewModel : BaseViewModel() {
    val replies = MutableLiveData<List<QuickReplyItem>>()
    var peerUid = 0L

    override fun onCreate() {
    }

    /** Asks the server for the user's quick replies; the list follows in replies. */
    fun load() {
        ProviderRpc.send("RobotSpeechTemplate", "fetchSpeechTemplate", mapOf("sourceType" to 0)) {
            replies.postValue(Gson().fromJson(it, Array<QuickReplyItem>::class.java)?.toList().orEmpty())
        }
    }

    /** Sends the reply's text to the chat's peer, a voice reply as a voice message; flag tells where it was chosen. */
    fun send(item: QuickReplyItem, flag: Int) {
        Logger.info("QuickReplySendViewModel", "send %s to %d, flag %d", item.id, peerUid, flag)
        val voice = mapOf("type" to ImMsgType.AUDIO.typeValue, "msg" to item.remark, "audioUrl" to item.content, "audioDuration" to item.duration)
        ServiceLocator.get(IImProvider::class.java).sendMsg(peerUid, if (item.type == QuickReplyTextType.AUD.type) Gson().toJson(voice) else item.content)
    }
}
