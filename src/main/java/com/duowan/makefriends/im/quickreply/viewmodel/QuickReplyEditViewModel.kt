package com.duowan.makefriends.im.quickreply.viewmodel

import androidx.lifecycle.MutableLiveData
import app.common.core.framework.util.json.JsonUtil
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.im.api.IRobotSpeechTemplateApi
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IMediaPlayer
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaPlayerCallbacks
import com.duowan.makefriends.framework.util.NoStickySafeLiveData
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.im.quickreply.IRobotoSpeechCallback
import com.duowan.makefriends.im.quickreply.QuickReplyTextType
import com.duowan.makefriends.provider.ProviderRpc

/**
 * The user's quick replies on the edit screen, as the server lists them: each can be edited,
 * deleted, a voice one heard (one at a time) and a photo one looked at.
 */
class QuickReplyEditViewModel : BaseViewModel(), IRobotoSpeechCallback.IUpdateRobotoSpeechNotify,
    MediaPlayerCallbacks.PlayerActionEvent {
    val replies = MutableLiveData<List<QuickReplyItem>>()
    /** A photo reply to show. */
    val previewEvent = NoStickySafeLiveData<QuickReplyItem>()
    private var playingId = 0L
    private var playingUrl = ""

    override fun onCreate() {
    }

    fun load() {
        ProviderRpc.send(SERVER, "fetchSpeechTemplate", mapOf("sourceType" to SOURCE)) {
            replies.postValue(JsonUtil.fromJson(it, Array<QuickReplyItem>::class.java)?.toList().orEmpty())
        }
    }

    fun delete(id: String) {
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java).deleteSpeechTemplate(SOURCE, listOf(id)) { done ->
            if (done) replies.postValue(replies.value.orEmpty().filter { it.id != id })
        }
    }

    /** Saves the typed text: a voice reply keeps its url as content and takes the text as its remark. */
    fun save(id: String, content: String, type: Int) {
        val voice = replies.value.orEmpty().find { it.id == id }?.takeIf { type == QuickReplyTextType.AUD.type }
        ServiceLocator.get(IRobotSpeechTemplateApi::class.java).updateSpeechTemplate(SOURCE, id, voice?.content ?: content, if (voice != null) content else "", type)
    }

    override fun onUpdateRobotoSpeech(typeId: Int, seq: Int, id: String, content: String, remark: String, type: Int) {
        if (typeId != SOURCE) return
        replies.postValue(replies.value.orEmpty().map { if (it.id == id) it.copy(content = content, remark = remark, type = type) else it })
    }

    fun preview(data: QuickReplyItem) {
        previewEvent.value = data
    }

    /** Plays the voice at url, stopping the one playing. */
    fun play(url: String) {
        val player = ServiceLocator.get(IMediaPlayer::class.java)
        if (playingId != 0L) player.stopPlay(playingId)
        playingUrl = url
        markPlaying()
        playingId = player.startPlay(url)
    }

    override fun onPlayerStop(context: Long, isPlayCompletion: Boolean) {
        if (context != playingId) return
        playingId = 0L
        playingUrl = ""
        markPlaying()
    }

    private fun markPlaying() {
        replies.value = replies.value.orEmpty().map { it.copy(isPlaying = playingUrl.isNotEmpty() && it.content == playingUrl) }
    }

    private companion object {
        const val SERVER = "RobotSpeechTemplate"
        /** The quick replies (source type 0) rather than the robot chat's templates. */
        const val SOURCE = 0
    }
}
