// Stand-in for the update SDK's MD5 helper.
package appupdate.sdk.core.utils

import java.io.File
import java.security.MessageDigest

object MD5Utils {
    fun getFileMD5String(file: File): String =
        MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
