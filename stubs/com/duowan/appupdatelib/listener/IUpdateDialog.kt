// Stand-in for the update SDK's dialogs interface.
package com.duowan.appupdatelib.listener

import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

interface IUpdateDialog {
    fun showNoUpdateDialog(updateHelper: IUpdateHelper)
    fun showManualUpdateDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper)
    fun showForceDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper)
    fun showAutoUpdateDialog(updateEntity: UpdateEntity, updateHelper: IUpdateHelper)
    fun fileExsitsPrompt(updateEntity: UpdateEntity, file: File, isForce: Boolean)
    fun showIsDownloading(updateHelper: IUpdateHelper)
}
