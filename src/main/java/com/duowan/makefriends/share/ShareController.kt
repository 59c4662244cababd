package com.duowan.makefriends.share

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import app.file.storage.ImageSaver
import app.util.executor.BackgroundExecutor
import base.log.Logger

/**
 * Shares through the system's share sheet (no platform share SDK in this build). The callback
 * gets onComplete once the sheet is open, onError when there is nothing to share or no sheet.
 * [iconVisibleStatus] chose the platform icons of the app's own panel; the system sheet lists its own.
 */
class ShareController private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = ShareController()
    }

    fun newShare(context: Context, title: String, content: String, imageUrl: String, shareUrl: String, iconVisibleStatus: String, callback: IShareCallback) {
        val text = listOf(title, content, shareUrl).filter { it.isNotEmpty() }.joinToString("\n")
        if (text.isEmpty()) {
            callback.onError()
            return
        }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
        open(context, intent, callback)
    }

    /** [image] is a url, or base64 data (optionally a data: url) when [base64] is set; that picture is saved to the album and shared by its content uri. */
    fun newShareImageOnly(context: Context, image: String, base64: Boolean, iconVisibleStatus: String, callback: IShareCallback) {
        if (!base64) {
            if (image.isEmpty()) callback.onError() else open(context, Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, image), callback)
            return
        }
        BackgroundExecutor.execute {
            val path = try {
                val bytes = Base64.decode(image.substring(image.indexOf(",") + 1), 0)
                ImageSaver.saveFile(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), "share_image" + System.currentTimeMillis(), android.graphics.Bitmap.CompressFormat.JPEG, true, true)
            } catch (e: Exception) {
                Logger.error("ShareController", "share image", e)
                ""
            }
            BackgroundExecutor.getMainHandler().post {
                if (path.isEmpty()) {
                    callback.onError()
                } else {
                    open(context, Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), callback)
                }
            }
        }
    }

    private fun open(context: Context, intent: Intent, callback: IShareCallback) {
        try {
            context.startActivity(Intent.createChooser(intent, null))
            callback.onComplete()
        } catch (e: Exception) {
            Logger.error("ShareController", "share", e)
            callback.onError()
        }
    }
}
