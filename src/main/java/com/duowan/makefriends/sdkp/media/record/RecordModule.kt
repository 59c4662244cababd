/*
 * Holds one recorder and one player, made with the module and handed out as IAudioRecord and
 * IAudioRecordPlayer. The recorder wraps an engine record tool for one file at a time and keeps
 * its listener in a field, so a listener set before createRecord reaches the next tool. The player
 * wraps a platform MediaPlayer prepared synchronously for each file and turns its events into
 * PlayerListener calls.
 */
package com.duowan.makefriends.sdkp.media.record

import android.media.MediaPlayer
import app.core.media.video.base.BaseModule
import base.log.Logger
import com.duowan.makefriends.sdkp.audio.IAudioRecord
import com.duowan.makefriends.sdkp.audio.IAudioRecordPlayer
import com.duowan.makefriends.sdkp.media.TreeModule
import com.yy.audioengine.AudioRecordToolWrap

/** Voice messages: a recorder on the engine's record tool, and a player of the recorded files. */
@TreeModule(tag = "RecordModule")
class RecordModule : BaseModule() {
    private val record = Record()
    private val player = Player()

    fun audioRecord(): IAudioRecord = record

    fun audioRecordPlayer(): IAudioRecordPlayer = player

    private class Record : IAudioRecord {
        private var tool: AudioRecordToolWrap? = null
        private var listener: AudioRecordToolWrap.AudioRecordListener? = null

        override fun createRecord(path: String) {
            // A new createRecord releases the previous tool first, so only one file records at a
            // time.
            tool?.release()
            tool = AudioRecordToolWrap(path).apply { setListener(listener) }
        }

        override fun startRecord() {
            // Starting without createRecord, or an engine refusal, is a record error.
            if (tool?.start() != true) listener?.onAudioRecordError()
        }

        override fun stopRecord() {
            tool?.stop()
        }

        override fun destroyRecord() {
            tool?.release()
            tool = null
        }

        override fun setAudioRecordListener(listener: AudioRecordToolWrap.AudioRecordListener?) {
            this.listener = listener
            // A live tool gets the listener now; a later createRecord applies it from the field.
            tool?.setListener(listener)
        }
    }

    private class Player : IAudioRecordPlayer {
        private var player: MediaPlayer? = null
        private var listener: IAudioRecordPlayer.PlayerListener? = null

        override fun openFile(path: String) {
            // Opening first releases any earlier player, so after a failed open player is null and
            // play and stop do nothing.
            destroy()
            val p = MediaPlayer()
            // At natural completion both reported durations are the full length, for example 4000
            // and 4000 for a 4-second clip.
            p.setOnCompletionListener { listener?.onStopPlayData(it.duration.toLong(), it.duration.toLong()) }
            p.setOnErrorListener { _, _, _ ->
                listener?.onAudioPlayError()
                true
            }
            try {
                p.setDataSource(path)
                // prepare blocks until the file is read, so play can start at once; player is set
                // only after preparing succeeds.
                p.prepare()
                player = p
            } catch (e: Exception) {
                Logger.error("RecordModule", "openFile %s failed", path, e)
                p.release()
                listener?.onAudioPlayError()
            }
        }

        override fun play() {
            val p = player ?: return
            p.start()
            listener?.onFirstStartPlayData()
        }

        override fun stop() {
            val p = player ?: return
            // Stopping a player that is paused or finished reports nothing.
            if (p.isPlaying) {
                // The position is read before pause and the rewind, since seekTo(0) resets it; the
                // file stays open for a replay from the start.
                val played = p.currentPosition.toLong()
                p.pause()
                p.seekTo(0)
                listener?.onStopPlayData(played, p.duration.toLong())
            }
        }

        override fun destroy() {
            player?.release()
            player = null
        }

        override fun setPlayerListener(listener: IAudioRecordPlayer.PlayerListener?) {
            this.listener = listener
        }
    }
}
