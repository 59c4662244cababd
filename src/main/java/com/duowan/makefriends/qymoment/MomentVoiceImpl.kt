/*
 * Records moment voices to AAC files and plays audio files back, using IAudioEx's recorder and
 * player. Each start call returns a fresh id, and every result reaches the MediaRecorderCallbacks
 * or MediaPlayerCallbacks listeners tagged with that id. playingId holds the latest playback's id
 * and links the start, stop and stop callback together. Stop requests with an older id are
 * ignored.
 */
package com.duowan.makefriends.qymoment

import app.core.base.common.storage.FileStorage
import app.core.service.ServiceLocator
import app.file.storage.FileStorageUtils
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.app.IMomentVoice
import com.duowan.makefriends.common.provider.app.IXhRecord
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IAudioEx
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaPlayerCallbacks
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaRecorderCallbacks
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordListener
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordPlayer
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import java.io.File

/**
 * Moment voice over IAudioEx's recorder and player: one recording and one playback at a time,
 * each reported to the callbacks under the id its start returned.
 */
class MomentVoiceImpl : IMomentVoice, IXhRecord {
    /**
     * Never set here.
     */
    override val mediaSelectListener = SafeLiveData<Any>()
    /**
     * 0 means nothing is playing. Otherwise it is the id of the latest playback started.
     */
    private var playingId = 0L

    override fun startRecord(): Long {
        val id = FileStorage.newId()
        // The same id names the file, so each recording gets its own file in the voice directory.
        val file = File(FileStorageUtils.NIGHT_TEASE_VOICE_DIR, "moment_$id.aac")
        // Creates the voice directory if it is missing, before the recorder opens the file.
        file.parentFile?.mkdirs()
        val record = ServiceLocator.get(IAudioEx::class.java).getAudioRecord()
        record.setAudioRecordListener(object : IAudioRecordListener {
            override fun onAudioRecordError() {
                // Posted: the recorder may fail inside startRecord, before the caller holds the id.
                BackgroundExecutor.getMainHandler().post { ServiceLocator.callback(MediaRecorderCallbacks::class.java).onAudioRecordError(id) }
            }

            override fun onReachMaxDuration(recordTime: Long, maxDuration: Long) {
                // Not posted: this runs on whatever thread the recorder reports from.
                ServiceLocator.callback(MediaRecorderCallbacks::class.java).onReachMaxDuration(id, recordTime, maxDuration)
            }

            override fun onStopRecord(recordTime: Long, maxDuration: Long) {
                // Posted: the recorder stops inside stopRecorder, before the caller has marked the stop.
                BackgroundExecutor.getMainHandler().post { ServiceLocator.callback(MediaRecorderCallbacks::class.java).onStopRecord(id, file.path, recordTime, maxDuration) }
            }
        })
        record.createRecord(file.path)
        record.startRecord()
        return id
    }

    override fun stopRecorder() {
        // Only stops the recorder. The file path and length arrive later through onStopRecord.
        ServiceLocator.get(IAudioEx::class.java).getAudioRecord().stopRecord()
    }

    override fun startPlayMediaFile(path: String): Long {
        // Stops the previous playback first, while playingId still holds its id, so its stop
        // callback can clear it.
        stopVoicePlay()
        val id = FileStorage.newId()
        playingId = id
        val player = ServiceLocator.get(IAudioEx::class.java).getAudioRecordPlayer()
        player.setPlayerListener(object : IAudioRecordPlayer.PlayerListener {
            override fun onFirstStartPlayData() {}

            override fun onAudioPlayError() {
                // Posted: the player may fail inside play, before the caller holds the id.
                BackgroundExecutor.getMainHandler().post { ServiceLocator.callback(MediaPlayerCallbacks.PlayerErrorEvent::class.java).onPlayerError(id, -1, "play error") }
            }

            override fun onStopPlayData(duration: Long, totallDuration: Long) {
                // A late stop of an older playback leaves a newer playback's id in place.
                if (playingId == id) {
                    playingId = 0
                }
                // Posted, as the stop above: the player stops inside stopPlayMediaFile.
                BackgroundExecutor.getMainHandler().post { ServiceLocator.callback(MediaPlayerCallbacks.PlayerActionEvent::class.java).onPlayerStop(id, duration >= totallDuration) }
            }

            override fun onReachMaxPlayTime(duration1st: Long, duration2nd: Long) {}

            override fun onAudioPlayStatus(duration1st: Long, playedTime: Long, durationTime: Long) {}
        })
        player.openFile(path)
        player.play()
        return id
    }

    override fun stopPlayMediaFile(playId: Long) {
        // An id from an older playback, or 0, does nothing.
        if (playId == playingId) {
            stopVoicePlay()
        }
    }

    override fun stopVoicePlay() {
        // Skips the player call when nothing is marked as playing.
        if (playingId != 0L) {
            ServiceLocator.get(IAudioEx::class.java).getAudioRecordPlayer().stop()
        }
    }
}
