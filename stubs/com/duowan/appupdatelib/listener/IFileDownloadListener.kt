// Stand-in for the update SDK's download listener.
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

interface IFileDownloadListener {
    fun onCompleted(file: File, updateEntity: UpdateEntity)
    fun onError(e: Exception)
}
