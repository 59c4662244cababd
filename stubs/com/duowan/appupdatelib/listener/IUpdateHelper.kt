// Stand-in for the update SDK's helper interface.
package com.duowan.appupdatelib.listener

import android.content.Context
import com.duowan.appupdatelib.bean.UpdateEntity

interface IUpdateHelper {
    fun checkForUpdate(checkType: Int)
    fun noNewVersion(updateHelper: IUpdateHelper)
    fun findNewVersion(updateEntity: UpdateEntity, updateHelper: IUpdateHelper)
    fun parseJson(json: String): UpdateEntity?
    fun startDownload(updateEntity: UpdateEntity, isWifiOnly: Boolean, installCallback: InstallCallback? = null)
    fun onBeforeCheck()
    fun onAfterCheck()
    fun getContext(): Context?
    fun getNetworkService(): INetWorkService?

    interface InstallCallback {
        fun onInstall(started: Boolean)
    }
}
