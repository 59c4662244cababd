// Stand-in for the update SDK's download listener filter: ends the download state, then forwards.
package com.duowan.appupdatelib.defaultimp

import android.content.Context
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.listener.IFileDownloadListener
import appupdate.sdk.core.utils.UpdatePref
import java.io.File

class FileDownloadListenerFileter(
    private val context: Context,
    private val entity: UpdateEntity,
    private val listener: IFileDownloadListener
) : IFileDownloadListener {
    override fun onCompleted(file: File, updateEntity: UpdateEntity) {
        DownloadService.isDownloading = false
        UpdatePref.instance().setFinishedDownload(true)
        listener.onCompleted(file, updateEntity)
    }

    override fun onError(e: Exception) {
        DownloadService.isDownloading = false
        listener.onError(e)
    }
}
