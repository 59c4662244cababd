/*
 * Runs voice recording and playback for an add-moment bottom bar by passing the work to the
 * IMomentVoice service and keeping the session ids it returns in recordId and playId. The recorder
 * and player callbacks compare their context argument with those ids and drop events from any
 * other session. Matching events go to SafeLiveData fields for observers. The playStopped flag is
 * set by playMediaFile and stopPlayback and is later reported by onPlayerStop.
 */
package com.duowan.makefriends.qymoment.viewmodel

import android.Manifest
import android.content.Context
import app.base.kit.core.model.Pair2
import app.core.service.ServiceLocator
import app.core.base.common.storage.FileStorage
import com.duowan.makefriends.common.provider.app.IMomentVoice
import com.duowan.makefriends.common.provider.app.IXhRecord
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaPlayerCallbacks
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.MediaRecorderCallbacks
import com.duowan.makefriends.framework.util.PermissionHelper
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.framework.viewmodel.SafeLiveData
import kotlin.LazyThreadSafetyMode
import logging.factory.SLoggerFactory
import net.slog.SLogger

class QyAddMomentBottomBarViewModel : BaseViewModel(), MediaRecorderCallbacks,
    MediaPlayerCallbacks.PlayerActionEvent, MediaPlayerCallbacks.PlayerErrorEvent{

    private val logger: SLogger = SLoggerFactory.getLogger("QyAddMomentBottomBarViewModel")

    private val momentVoice: IMomentVoice = ServiceLocator.get(IMomentVoice::class.java)
    /**
     * The flag is reset to false by each playMediaFile and set to the forceStop argument by
     * stopPlayback; onPlayerStop posts this value instead of isPlayCompletion.
     */
    private var playStopped = false

    fun hasMediaSelectListener(): Boolean {
        return momentVoice.mediaSelectListener.value != null
    }

    fun playMediaFile(path: String) {
        // The returned id replaces the previous one, so callbacks from an earlier playback no
        // longer pass the playId check.
        playId = momentVoice.startPlayMediaFile(path)
        playStopped = false
    }

    /**
     * 检查录音权限，如果没有，会弹出对话框让用户给权限
     */
    fun checkAudioPermission(context: Context, checkSuccess: Runnable) {
        PermissionHelper.requestPermissionWithDetailResult(
            context,
            {
                checkSuccess.run()
            },
            Manifest.permission.RECORD_AUDIO
        )
    }

    fun stopPlayback(forceStop: Boolean) {
        momentVoice.stopPlayMediaFile(playId)
        // Stopping targets only the current playId, and the forceStop value is stored for the next
        // matching onPlayerStop to report.
        playStopped = forceStop

    }

    fun pauseAudio() {
        ServiceLocator.get(IChannel::class.java).pauseOperationAudio()
    }

    fun resumeAudio() {
        ServiceLocator.get(IChannel::class.java).resumeOperationAudio()
    }

    /**
     * These start as fresh FileStorage ids and are overwritten by the ids that startRecord and
     * playMediaFile return.
     */
    var recordId = FileStorage.newId()
    var playId = FileStorage.newId()
    val recordError = SafeLiveData<String>()
    private val xhRecord: IXhRecord by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ServiceLocator.get(IXhRecord::class.java)
    }
    val recordResult = SafeLiveData<Pair2<String, Long>>()
    val playError = SafeLiveData<String>()
    val playStopState = SafeLiveData<Boolean>()


    fun startRecord() {
        // Any voice playing through xhRecord is stopped before the new recording starts.
        xhRecord.stopVoicePlay()
        recordId = momentVoice.startRecord()
    }

    fun stopRecord(passOverFile: Boolean = false) {
        momentVoice.stopRecorder()
        if (passOverFile) {
            // 丢弃本次录音：让 onStopRecord 忽略回调
            recordId = -1L
        }
    }

    override fun onCreate() {

    }

    override fun onReachMaxDuration(context: Long, recordTime: Long, maxDuration: Long) {


    }

    override fun onStopRecord(context: Long, recordFile: String, recordTime: Long, maxDuration: Long) {
        // Example: if recordId is 5, a callback with context 7 is ignored. After stopRecord(true),
        // recordId is -1, so the discarded recording's result is not posted.
        if (recordId != context) {
            return
        }
        logger.info("onStopRecord")

        recordResult.postValue(Pair2(recordFile, recordTime))
    }

    override fun onAudioRecordError(context: Long) {
        if (recordId != context) {
            return
        }
        logger.info("onAudioRecordError")

        recordError.postValue("录音失败，请检查您的录音权限")
    }

    override fun onPlayerError(context: Long, errorCode: Int, errMsg: String) {
        if (playId != context) {
            return
        }
        logger.info("onPlayerError")

        playError.postValue("播放失败，请稍候重试")
    }

    override fun onPlayerStop(context: Long, isPlayCompletion: Boolean) {
        if (playId != context) {
            return
        }
        logger.info("onPlayerStop")

        // A playback that finishes on its own after playMediaFile posts false, because only
        // stopPlayback can change playStopped.
        playStopState.postValue(playStopped)
    }
}
