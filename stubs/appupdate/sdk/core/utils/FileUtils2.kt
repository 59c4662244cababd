// Stand-in for the update SDK's file helper: update files live under the app's files dir, per package;
// a file the update names none of has an empty path (UpdateHelper skips the source apk then).
package appupdate.sdk.core.utils

import app.context.AppContextHolder
import java.io.File

object FileUtils2 {
    fun getFile(packageName: String, fileName: String): File {
        if (fileName.isEmpty()) return File("")
        val dir = File(AppContextHolder.getContext().filesDir, "update/$packageName")
        dir.mkdirs()
        return File(dir, fileName)
    }
}
