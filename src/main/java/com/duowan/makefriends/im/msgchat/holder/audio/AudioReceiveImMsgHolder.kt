/*
 * Incoming voice-message row: picks the receive layout and tells the base class the message was
 * received.
 */
package com.duowan.makefriends.im.msgchat.holder.audio

import com.duowan.xunyou.R

internal class AudioReceiveImMsgHolder : AudioImMsgHolder() {
    override fun getLayoutId(): Int {
        return R.layout.msg_item_audio_receive
    }

    override fun isReceivedMessage(): Boolean {
        return true
    }
}
