// Stand-in for the update SDK's download service state.
package com.duowan.appupdatelib.defaultimp

object DownloadService {
    @JvmStatic
    @Volatile
    var isDownloading = false
}
