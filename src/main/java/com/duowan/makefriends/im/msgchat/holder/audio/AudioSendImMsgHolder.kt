/*
 * Sender-side voice-message row built on MySendImMsgHolder. Its overrides supply the sub-layout,
 * the view holder and the binding. It reuses AudioImMsgHolder.AudioHolder, so the send layout
 * needs a view with id audio_msg_view. Binding and change detection match AudioImMsgHolder, but
 * the base class is the sender one rather than SayerImMsgHolder.
 */
package com.duowan.makefriends.im.msgchat.holder.audio

import android.view.View
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.MySendImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.holder.helper.MsgChatHolderHelper
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.msg.bean.AudioImMessage
import com.duowan.xunyou.R

internal class AudioSendImMsgHolder : MySendImMsgHolder<AudioImMsgHolder.AudioHolder>() {
    override fun getSubLayoutId(): Int {
        return R.layout.msg_item_audio_send
    }

    override fun createSubHolder(rootView: View): AudioImMsgHolder.AudioHolder? {
        return AudioImMsgHolder.AudioHolder(rootView)
    }

    /**
     * Data goes to the audio view only when the message really is an AudioImMessage.
     */
    override fun bindSubHolder(message: ImMessage, viewHolder: AudioImMsgHolder.AudioHolder?) {
        val audioMsg = message as? AudioImMessage
        if (audioMsg != null && viewHolder != null) {
            viewHolder.audioView.setData(audioMsg)
        }

        // The helper binding runs for any message while a holder exists, even when the cast gave
        // null.
        if (viewHolder != null) {
            MsgChatHolderHelper.bindMessage(viewHolder.audioView, message)
        }
    }

    /**
     * As on the receive side, a pair that is not both AudioImMessage counts as changed, which
     * forces a rebind.
     */
    override fun areContentsTheSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {
        val result = super.areContentsTheSame(oldItem, newItem)
        if (!result) {
            return false
        }
        if (oldItem is AudioImMessage && newItem is AudioImMessage) {
            return oldItem.audioDuration == newItem.audioDuration && oldItem.audioUrl == newItem.audioUrl
        }
        return false
    }
}
