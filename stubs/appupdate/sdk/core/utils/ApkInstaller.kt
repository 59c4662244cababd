// Stand-in for the update SDK's apk installer: asks the system to open the apk; installs nothing itself.
package appupdate.sdk.core.utils

import android.content.Intent
import android.net.Uri
import app.context.AppContextHolder
import com.duowan.appupdatelib.listener.IUpdateHelper
import java.io.File

object ApkInstaller {
    fun install(file: File, callback: IUpdateHelper.InstallCallback?) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.getContext().startActivity(intent)
        callback?.onInstall(true)
    }
}
