// Stand-in for the update SDK's file helper: update files live under the app's files dir, per package.
package appupdate.sdk.core.utils

import app.context.AppContextHolder
import java.io.File

object FileUtils2 {
    fun getFile(packageName: String, fileName: String): File {
        val dir = File(AppContextHolder.getContext().filesDir, "update/$packageName")
        dir.mkdirs()
        return File(dir, fileName)
    }
}
