// Stand-in for the update SDK's builder of an UpdateHelper.
package appupdate.sdk.core.builder

import android.content.Context
import com.duowan.appupdatelib.UpdateHelper
import com.duowan.appupdatelib.listener.ICheckListener
import com.duowan.appupdatelib.listener.IFileDownloadListener
import com.duowan.appupdatelib.listener.INetWorkService
import com.duowan.appupdatelib.listener.IUpdateDialog

class UpdateBuilder2(val mContext: Context?, val downloadListener: IFileDownloadListener) {
    var appId = ""
    var sourceVersion = ""
    var hdid = ""
    var yyno = ""
    var channel = ""
    var ispType = ""
    var netType = ""
    var osVersion = ""
    var uid = ""
    var packageName = ""
    var country = ""
    var flavor = ""
    var networkService: INetWorkService? = null
    var updateDialog: IUpdateDialog? = null
    var checkListener: ICheckListener? = null
    var isWifiOnly = false
    var isEnabled = true

    fun build() = UpdateHelper(this)
}
