/*
 * Exposes voice recording and playback to the app by adapting the objects that ThunderManager's
 * RecordModule provides. The record adapter and the player adapter are each built on first request
 * and then reused. Each adapter method looks the module up again, so calls go to whatever the
 * module holds at that moment. When no module is found, a call does nothing. Listeners given by
 * callers are wrapped in SDK listener objects that pass every callback through unchanged.
 */
package com.duowan.makefriends.sdkmiddleware.audioex

import com.duowan.makefriends.common.provider.sdkmiddleware.api.IAudioEx
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecord
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordListener
import com.duowan.makefriends.common.provider.sdkmiddleware.data.IAudioRecordPlayer
import com.duowan.makefriends.sdkp.media.ThunderManager
import com.duowan.makefriends.sdkp.media.record.RecordModule
import com.silencedut.hub_annotation.HubInject
import com.yy.audioengine.AudioRecordToolWrap
import net.slog.file.LogFileManager

@HubInject
class AudioExImpl : IAudioEx {
    /**
     * Kotlin's lazy runs createAudioRecord only on the first getAudioRecord call, so each
     * AudioExImpl hands out a single record adapter.
     */
    private val audioRecordLazy = lazy { createAudioRecord() }
    /**
     * Built the same way on the first getAudioRecordPlayer call and reused after that.
     */
    private val audioRecordPlayerLazy = lazy { createAudioRecordPlayer() }

    /**
     * Does nothing: both adapters are built on first request, not here.
     */
    override fun onCreate() {
    }

    override fun getAudioRecord(): IAudioRecord = audioRecordLazy.value

    override fun getAudioRecordPlayer(): IAudioRecordPlayer = audioRecordPlayerLazy.value

    /**
     * Returns the ThunderManager singleton's log manager directly, which may be null as the return
     * type allows.
     */
    override fun getThunderBoltLogManager(): LogFileManager? {
        return ThunderManager.Companion.instance().logFileManager()
    }

    private fun createAudioRecord(): IAudioRecord {
        return object : IAudioRecord {
            /**
             * The module is looked up on every call and never stored. A missing RecordModule gives
             * null, and the calling method then skips its action without an error.
             */
            private fun findRecord(): com.duowan.makefriends.sdkp.audio.IAudioRecord? {
                val module = ThunderManager.Companion.getModule("RecordModule") as RecordModule?
                return module?.audioRecord()
            }

            override fun startRecord() {
                findRecord()?.startRecord()
            }

            override fun stopRecord() {
                findRecord()?.stopRecord()
            }

            /**
             * The path is passed to the SDK record unchanged.
             */
            override fun createRecord(path: String) {
                findRecord()?.createRecord(path)
            }

            override fun destroyRecord() {
                findRecord()?.destroyRecord()
            }

            /**
             * A null listener clears the record's listener. Any other listener is wrapped in a new
             * AudioRecordToolWrap listener on each call, which forwards all three callbacks with
             * the same arguments.
             */
            override fun setAudioRecordListener(listener: IAudioRecordListener?) {
                if (listener == null) {
                    findRecord()?.setAudioRecordListener(null)
                    return
                }

                findRecord()?.setAudioRecordListener(object : AudioRecordToolWrap.AudioRecordListener {
                    override fun onAudioRecordError() {
                        listener.onAudioRecordError()
                    }

                    override fun onReachMaxDuration(recordTime: Long, maxDuration: Long) {
                        listener.onReachMaxDuration(recordTime, maxDuration)
                    }

                    override fun onStopRecord(recordTime: Long, maxDuration: Long) {
                        listener.onStopRecord(recordTime, maxDuration)
                    }
                })
            }
        }
    }

    private fun createAudioRecordPlayer(): IAudioRecordPlayer {
        return object : IAudioRecordPlayer {
            /**
             * Same lookup as findRecord, but it returns the player from the same RecordModule.
             */
            private fun findRecordPlayer(): com.duowan.makefriends.sdkp.audio.IAudioRecordPlayer? {
                val module = ThunderManager.Companion.getModule("RecordModule") as RecordModule?
                return module?.audioRecordPlayer()
            }

            override fun openFile(path: String) {
                findRecordPlayer()?.openFile(path)
            }

            override fun play() {
                findRecordPlayer()?.play()
            }

            override fun stop() {
                findRecordPlayer()?.stop()
            }

            override fun destroy() {
                findRecordPlayer()?.destroy()
            }

            /**
             * Works like setAudioRecordListener: null clears the listener, and otherwise the five
             * SDK player callbacks reach the caller's listener with their arguments unchanged.
             */
            override fun setPlayerListener(listener: IAudioRecordPlayer.PlayerListener?) {
                if (listener == null) {
                    findRecordPlayer()?.setPlayerListener(null)
                    return
                }
                findRecordPlayer()?.setPlayerListener(object : com.duowan.makefriends.sdkp.audio.IAudioRecordPlayer.PlayerListener {
                    override fun onFirstStartPlayData() {
                        listener.onFirstStartPlayData()
                    }

                    override fun onAudioPlayError() {
                        listener.onAudioPlayError()
                    }

                    override fun onStopPlayData(duration: Long, totallDuration: Long) {
                        listener.onStopPlayData(duration, totallDuration)
                    }

                    override fun onReachMaxPlayTime(duration1st: Long, duration2nd: Long) {
                        listener.onReachMaxPlayTime(duration1st, duration2nd)
                    }

                    override fun onAudioPlayStatus(duration1st: Long, playedTime: Long, durationTime: Long) {
                        listener.onAudioPlayStatus(duration1st, playedTime, durationTime)
                    }
                })
            }
        }
    }
}
