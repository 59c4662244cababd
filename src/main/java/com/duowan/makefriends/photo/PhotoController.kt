package com.duowan.makefriends.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.executor.BackgroundExecutor
import base.log.Logger
import com.yalantis.ucrop.util.Api29CompatUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Loads a picked photo off the main thread (scaled down to at most [MAX_SIDE] px) and saves a
 * cropped one as JPEG. After cancel or release no further load is delivered.
 */
class PhotoController(private val context: Context, private val listener: LoadPhotoListener) {

    interface LoadPhotoListener {
        fun onPreLoad()

        fun onPostLoad(path: String, bitmap: Bitmap?)
    }

    @Volatile
    private var stopped = false

    /** [fromCamera] is true for a photo just taken, false for one picked from the album. */
    fun loadPhoto(path: String, fromCamera: Boolean) {
        listener.onPreLoad()
        BackgroundExecutor.execute {
            val bitmap = decode(path)
            BackgroundExecutor.getMainHandler().post { if (!stopped) listener.onPostLoad(path, bitmap) }
        }
    }

    /** Writes [bitmap], scaled down to [scaleWidth] px wide when wider, as a JPEG at [path]. */
    fun saveCroppedImage(context: Context, bitmap: Bitmap, scaleWidth: Int, path: String) {
        val out = if (scaleWidth in 1 until bitmap.width) {
            Bitmap.createScaledBitmap(bitmap, scaleWidth, bitmap.height * scaleWidth / bitmap.width, true)
        } else bitmap
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    fun cancel() {
        stopped = true
    }

    fun release() {
        stopped = true
    }

    private fun decode(path: String): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        Api29CompatUtil.getInputStreamCompat(context, path).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        Api29CompatUtil.getInputStreamCompat(context, path).use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        Logger.error("PhotoController", "decode %s failed", path, e)
        null
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
