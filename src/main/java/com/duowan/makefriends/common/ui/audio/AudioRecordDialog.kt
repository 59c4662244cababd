/*
 * A dialog whose single button toggles a MediaRecorder. The recorder field doubles as the
 * recording flag: a click starts when it is null and stops otherwise. Dismissing the dialog also
 * stops, and every recording goes to the same path.
 */
package com.duowan.makefriends.common.ui.audio

import android.app.Dialog
import android.media.MediaRecorder
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import base.log.Logger
import java.io.File

/**
 * Records the profile's voice intro: the button starts recording into the app's files and stops
 * it again; the recording stays in [file].
 */
class AudioRecordDialog private constructor(activity: FragmentActivity) : Dialog(activity) {
    /**
     * A fixed name in the app's private files directory, so each new recording uses the same path
     * as the last one.
     */
    val file = File(activity.filesDir, "voice_intro.aac")
    private var recorder: MediaRecorder? = null
    private val button = Button(activity)

    init {
        setTitle("录制语音介绍")
        button.text = "开始录音"
        button.setOnClickListener { if (recorder == null) start() else stop() }
        setContentView(LinearLayout(activity).apply { addView(button) })
        // Dismissing while recording finishes and releases the recorder; with no recorder, stop
        // only resets the button text.
        setOnDismissListener { stop() }
    }

    private fun start() {
        // Holds the recorder as soon as it is built, so the catch can release it when a later
        // setup step throws; recorder itself stays null unless start succeeds.
        var created: MediaRecorder? = null
        recorder = try {
            MediaRecorder().also { created = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "record failed", e)
            created?.release()
            null
        }
        // The label follows whether start succeeded, so after a failure the button still offers to
        // start.
        button.text = if (recorder != null) "停止录音" else "开始录音"
    }

    private fun stop() {
        recorder?.let {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stopped right after starting; it is only logged so that release still
            // runs.
            try {
                it.stop()
            } catch (e: RuntimeException) {
                Logger.error(TAG, "stop failed", e)
            }
            it.release()
        }
        recorder = null
        button.text = "开始录音"
    }

    companion object {
        private const val TAG = "AudioRecordDialog"

        /** Opens the dialog over [activity]; [fromPerson] and [source] say where it was opened from. */
        @JvmStatic
        fun show(activity: FragmentActivity, fromPerson: Boolean, source: Int): AudioRecordDialog {
            Logger.info(TAG, "show fromPerson:%s source:%d", fromPerson, source)
            // Each call builds and shows a new dialog; fromPerson and source are only logged.
            return AudioRecordDialog(activity).also { it.show() }
        }
    }
}
