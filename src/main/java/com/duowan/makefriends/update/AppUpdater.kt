/*
 * Drives the update library's flow for one activity. The constructor builds an UpdateHelper with
 * this object as both its dialog and its network layer, and the library then calls back into the
 * show methods, the download listener and fetch. Manual and automatic offers allow Later, but a
 * forced offer does not. A finished download or an apk already on disk leads to an install, and
 * every prompt is a MessageBox on the given activity.
 */
package com.duowan.makefriends.update

import android.app.Activity
import android.os.Build
import appupdate.sdk.core.builder.UpdateBuilder2
import appupdate.sdk.core.utils.ApkInstaller
import base.log.Logger
import com.duowan.appupdatelib.UpdateHelper
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateDialog
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.duowan.makefriends.common.MessageBox
import com.duowan.xunyou.R
import com.yy.hiidostatis.api.HiidoSDK
import java.io.File
import java.net.URL

/** Self-update for the main screen: asks the update server, offers the new version, installs the downloaded apk. */
class AppUpdater(private val activity: Activity) : IUpdateDialog, IFileDownloadListener, INetWorkService {

    /**
     * Built during construction, so the activity's package info must already be readable. The
     * versionName, the statistics device id and the OS release each fall back to an empty string
     * when null.
     */
    val helper: UpdateHelper = UpdateBuilder2(activity, this).also {
        it.appId = activity.packageName
        it.sourceVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName ?: ""
        it.hdid = HiidoSDK.instance().getHdid(activity) ?: ""
        it.osVersion = Build.VERSION.RELEASE ?: ""
        // Registering this object as both network service and dialog routes the library's requests
        // to fetch and its prompts to the show methods below.
        it.networkService = this
        it.updateDialog = this
    }.build()

    override fun showNoUpdateDialog(updateHelper: IUpdateHelper) = tell(R.string.update_none)

    override fun showManualUpdateDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper) =
        offer(updateEntity, updateHelper, true)

    override fun showForceDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper) =
        offer(updateEntity, updateHelper, false)

    override fun showAutoUpdateDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper) =
        offer(updateEntity, updateHelper, true)

    /**
     * Called when the apk is already on disk, so OK installs it directly instead of downloading
     * it. A forced update leaves only that button.
     */
    override fun fileExsitsPrompt(updateEntity: UpdateEntity, file: File, isForce: Boolean) {
        val box = MessageBox(activity)
        box.setText(activity.getString(R.string.update_found), activity.getString(R.string.update_file_ready))
        if (isForce) {
            box.setButtonText(R.string.update_ok, { box.hideMsgBox(); ApkInstaller.install(file, null) })
        } else {
            box.setButtonText(R.string.update_ok, { box.hideMsgBox(); ApkInstaller.install(file, null) },
                R.string.update_later, { box.hideMsgBox() })
        }
        box.showMsgBox()
    }

    override fun showIsDownloading(updateHelper: IUpdateHelper) = tell(R.string.update_downloading)

    /**
     * Installs as soon as the download ends, with no further prompt.
     */
    override fun onCompleted(file: File, updateEntity: UpdateEntity) = ApkInstaller.install(file, null)

    override fun onError(e: Exception) {
        Logger.error(TAG, "update download failed: $e", e)
        tell(R.string.update_failed)
    }

    /**
     * Reads the whole response on the calling thread and throws on network errors.
     */
    override fun fetch(url: String): ByteArray = URL(url).readBytes()

    /** Later is offered unless the update is forced. */
    private fun offer(entity: UpdateEntity, updateHelper: IUpdateHelper, canLater: Boolean) {
        val box = MessageBox(activity)
        box.setText(activity.getString(R.string.update_found), entity.ver)
        val ok = { _: android.view.View -> box.hideMsgBox(); updateHelper.startDownload(entity, false) }
        if (canLater) {
            box.setButtonText(R.string.update_ok, ok, R.string.update_later, { box.hideMsgBox() })
        } else {
            box.setButtonText(R.string.update_ok, ok)
        }
        box.showMsgBox()
    }

    /**
     * Shows a single Close button, used for the no-update, downloading and failure notices.
     */
    private fun tell(message: Int) {
        val box = MessageBox(activity)
        box.setText(message)
        box.setButtonText(R.string.update_close, { box.hideMsgBox() })
        box.showMsgBox()
    }

    companion object {
        private const val TAG = "AppUpdater"
    }
}
