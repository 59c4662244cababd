// Stand-in for the update SDK's apk downloader interface.
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.UpdateEntity

interface IUpdateDownloader {
    fun startDownload(updateEntity: UpdateEntity, listener: IFileDownloadListener)
    fun cancelDownload()
}
