/*
 * Click handler on a voice-match tip. It hides the tip popup, resets the whisper state for the
 * uid, and then opens a private chat with that user from the top activity.
 */
package com.duowan.makefriends.room

import android.view.View
import com.duowan.makefriends.ActivityLifecycleCallbacksHelper
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.app.data.ImPageFrom
import app.core.base.util.CarrierHelper
import app.file.storage.ToastUtil
import app.core.service.ServiceLocator
import base.app.core.common.whisper.WhisperState

class OpenWhisperChatListener(
    private val anchorView: View,
    private val owner: VoiceMatchTipHandler,
    private val uid: Long
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.roomVoiceView.voice_match_tip_pop?.visibility = View.INVISIBLE
        owner.roomVoiceView.roomWhisperViewModel?.whisperData()?.value = WhisperState("EMPTY", false, false, uid)
        // If there is no top activity, nothing further happens; the tip and the whisper state have
        // already been reset.
        val activity = ActivityLifecycleCallbacksHelper.getTopActivity() ?: return
        // If CarrierHelper reports the activity as unavailable, a resource-string toast is shown
        // and navigation is skipped.
        if (!CarrierHelper.isAvailable(activity)) {
            ToastUtil.show(2131887001)
            return
        }
        ServiceLocator.get(IAppProvider::class.java)
            .navigateMsgChat(activity, uid, ImPageFrom.UNKNOW, null, true)
    }
}
