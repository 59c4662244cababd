// Stand-in for the athena runtime's OsUtil (the SDK's device and storage helpers).
package athena.core.runtime

import android.content.Context
import java.io.File

object OsUtil {
    fun getCacheDir(context: Context): File = context.cacheDir
}
