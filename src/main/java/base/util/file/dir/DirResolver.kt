package base.util.file.dir

import android.content.Context
import java.io.File

/** The app's storage root: its external files dir when there is one, else its internal files dir. */
class DirResolver private constructor(private val context: Context) {
    /** The root, or the [sub] dir under it; made if missing. */
    fun getRootDir(sub: String?): File {
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = if (sub.isNullOrEmpty()) root else File(root, sub)
        dir.mkdirs()
        return dir
    }

    companion object {
        @JvmStatic
        fun from(context: Context): DirResolver = DirResolver(context)
    }
}
