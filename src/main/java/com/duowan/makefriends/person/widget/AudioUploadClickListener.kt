/*
 * Reports an upload click, then opens the audio record dialog with arguments true and 1 on the
 * view's host activity.
 */
package com.duowan.makefriends.person.widget

import android.view.View
import com.duowan.makefriends.common.ui.audio.AudioRecordDialog
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.person.personaudio.PersonAudioStatics

object AudioUploadClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        PersonAudioStatics.get().personAudioReport().uploadClick()
        // If the view has no host activity, no dialog opens; the report above still happens.
        v.findActivity()?.let {
            AudioRecordDialog.show(it, true, 1)
        }
    }
}
