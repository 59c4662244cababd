// Stand-in for the update SDK's downloader: fetches the apk through the entity's network service and
// reports an apk whose md5 is not the update's as an error.
package appupdate.sdk.core.impl

import android.os.Handler
import android.os.Looper
import appupdate.sdk.core.utils.FileUtils2
import appupdate.sdk.core.utils.MD5Utils
import appupdate.sdk.core.utils.UpdatePref
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.IUpdateDownloader
import common.util.thread.TaskExecutor
import java.io.IOException

class DefaultDownloader : IUpdateDownloader {
    @Volatile
    private var canceled = false

    override fun startDownload(updateEntity: UpdateEntity, listener: IFileDownloadListener) {
        canceled = false
        DownloadService.isDownloading = true
        val main = Handler(Looper.getMainLooper())
        TaskExecutor.execute {
            try {
                val bytes = updateEntity.networkService!!.fetch(updateEntity.updateUrl)
                val file = FileUtils2.getFile(UpdatePref.instance().packageName, updateEntity.targetApkFileName)
                file.writeBytes(bytes)
                val md5 = MD5Utils.getFileMD5String(file)
                if (!updateEntity.md5.equals(md5, ignoreCase = true)) {
                    throw IOException("md5 mismatch: ${updateEntity.md5} != $md5")
                }
                main.post { if (!canceled) listener.onCompleted(file, updateEntity) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }
    }

    override fun cancelDownload() {
        canceled = true
        DownloadService.isDownloading = false
    }
}
