/*
 * Compresses a bitmap at quality 100 either into the media store's shared image collection,
 * returning the item's uri, or into a pictures folder of the app, returning the path. PNG gives
 * .png and image/png; every other format is named .jpg and image/jpeg. The finally block recycles
 * on every way out, exceptions included, and exceptions reach the caller.
 */
package app.file.storage

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import app.context.AppContextHolder
import java.io.File
import java.io.FileOutputStream

/** Saves pictures for the user: into the photo album, or into the app's own picture folder. */
object ImageSaver {
    /** Returns the album uri or the file path of the saved picture, "" when nothing was saved. */
    fun saveFile(bitmap: Bitmap?, name: String, format: Bitmap.CompressFormat, toAlbum: Boolean, recycle: Boolean): String {
        if (bitmap == null) {
            return ""
        }
        val context = AppContextHolder.getContext()
        val suffix = if (format == Bitmap.CompressFormat.PNG) ".png" else ".jpg"
        try {
            if (toAlbum) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name + suffix)
                values.put(MediaStore.Images.Media.MIME_TYPE, if (suffix == ".png") "image/png" else "image/jpeg")
                // A null uri or stream returns "" with nothing written.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return ""
                val out = context.contentResolver.openOutputStream(uri) ?: return ""
                out.use { bitmap.compress(format, 100, it) }
                return uri.toString()
            }
            // Falls back to a folder in internal storage when external storage gives no directory;
            // an existing file of the same name is overwritten.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "pictures")
            dir.mkdirs()
            val file = File(dir, name + suffix)
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            return file.absolutePath
        } finally {
            if (recycle) {
                bitmap.recycle()
            }
        }
    }
}
