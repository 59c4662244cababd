/*
 * Shared binding for voice-message rows based on SayerImMsgHolder; subclasses supply the layout
 * and whether the row is received. bindSpecialHolder gives AudioImMessage data to the
 * AudioMsgView, then lets MsgChatHolderHelper bind general message state onto the same view.
 * areContentsTheSame adds audio duration and url to the base equality check.
 */
package com.duowan.makefriends.im.msgchat.holder.audio

import android.view.View
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.holder.SayerImMsgHolder
import com.duowan.makefriends.common.provider.im.msgchat.holder.helper.MsgChatHolderHelper
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.msg.bean.AudioImMessage
import com.duowan.makefriends.msg.widget.AudioMsgView
import com.duowan.xunyou.R

internal abstract class AudioImMsgHolder : SayerImMsgHolder<AudioImMsgHolder.AudioHolder>() {
    override fun createViewHolder(specialView: View): AudioHolder? {
        return AudioHolder(specialView)
    }

    override fun bindSpecialHolder(message: ImMessage, viewHolder: AudioHolder?) {
        val audioMsg = message as? AudioImMessage
        if (audioMsg != null && viewHolder != null) {
            viewHolder.audioView.setData(audioMsg)
        }
        // This runs for any message type while a holder exists, even when the cast above gave
        // null.
        if (viewHolder != null) {
            MsgChatHolderHelper.bindMessage(viewHolder.audioView, message)
        }
    }

    /**
     * Unlike WebMsgHolder, a pair that is not both AudioImMessage counts as changed, so the row is
     * rebound.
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

    class AudioHolder(view: View) {
        val audioView: AudioMsgView = view.findViewById(R.id.audio_msg_view)
    }
}
