package com.duowan.makefriends.msg.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IAudioEx
import com.duowan.makefriends.msg.bean.AudioImMessage

/** A voice message: its length in seconds; a tap plays it with the app's audio player. */
class AudioMsgView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setData(message: AudioImMessage) {
        text = "${message.audioDuration}''"
        setOnClickListener {
            ServiceLocator.get(IAudioEx::class.java).getAudioRecordPlayer().apply {
                openFile(message.audioUrl)
                play()
            }
        }
    }
}
