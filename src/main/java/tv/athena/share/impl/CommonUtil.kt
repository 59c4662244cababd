/*
 * Provides helpers for a share feature: it reads the WeChat open SDK version from package
 * metadata, checks installed apps, looks up resources, and turns image URIs into local files or
 * downsampled bitmaps. Http and https URIs are downloaded and decoded at full size, and other
 * non-file URIs are decoded through the content resolver in two passes, the first for bounds and
 * the second with a power-of-two sample size. Decoded bitmaps are saved as PNG under a per-package
 * folder on external storage. Background work runs on one lazily created thread pool, and every
 * asynchronous result is posted back to the main thread through a single Handler.
 */
package tv.athena.share.impl

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import athena.core.runtime.App
import athena.core.runtime.OsUtil
import base.log.Logger

import app.privacy.SettingsHelper

object CommonUtil {

    private val logTag = "ShareCommonUtil"

    /**
     * Built once when the object is first used: external storage root, then the package name, then
     * a trailing slash.
     */
    private val baseDir: String = Environment.getExternalStorageDirectory().path +
            "/" + App.packageName + "/"

    /**
     * saveBitmapToLocal creates baseDir and then this folder, one mkdir per level, when they are
     * missing.
     */
    private val imageDir: String = baseDir + "ExampleShare/"

    /**
     * getFileFromUri, fetchFilesByUris and loadThumbnailAsync deliver their callbacks through this
     * handler, so those callbacks always run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set on the first getExecutor call and reused after that.
     */
    private var threadExecutor: Executor? = null

    /**
     * 获取微信开放sdk的版本号
     */
    @JvmStatic
    fun getWeChatOpenSdkVersion(context: Context): Int {
        // Stays 0 when the package is not installed (the NameNotFoundException is swallowed) or
        // the metadata key is absent.
        var versionCode = 0
        try {
            val pManager = context.packageManager
            val appInfo = pManager.getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA)
            versionCode = appInfo.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionCode
    }

    @JvmStatic
    fun getResourceId(context: Context, key: String, resourceType: String): Int {
        // getIdentifier returns 0 when nothing matches, and getStringOrDefault relies on that.
        return context.resources.getIdentifier(key, resourceType, getResourcePackage(context))
    }

    @JvmStatic
    fun getResourcePackage(context: Context): String {
        // The package name for drawable can be set explicitly by <application android:icon="" />
        // If set, then use that package name instead.
        val applicationIconRes = context.applicationContext.applicationInfo.icon
        // An icon id of 0 means no icon resource is set, so the app's own package name is used.
        return if (applicationIconRes > 0) {
            context.resources.getResourcePackageName(applicationIconRes)
        } else {
            context.packageName
        }
    }

    @JvmStatic
    fun isNougatOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        // A null package list is treated the same as not finding the package; otherwise this is a
        // linear scan for an exact name match.
        val packages = SettingsHelper.getInstalledPackages(App.appContext().packageManager, 0)
        packages?.forEach {
            if (it.packageName == packageName) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getStringOrDefault(context: Context, key: String, defaultValue: String): String {
        val resources = context.resources ?: return defaultValue
        val id = getResourceId(context, key, "string")
        // Valid resource ids are positive, so 0 from getResourceId falls through to the default.
        if (id > 0) {
            return resources.getString(id)
        }
        return defaultValue
    }

    /**
     * A null stream returns null without touching the cache dir. A file with the same name is
     * deleted first, so the content is replaced. The input stream is not closed here, so
     * copyUriToFile closes it. Write errors propagate after the output stream is closed.
     */
    fun writeStreamToFile(context: Context, ins: InputStream?, fileName: String): File? {
        ins?.let {
            val buf = ByteArray(8 * 1024)
            val file = File(OsUtil.getCacheDir(context), fileName)
            if (file.exists()) {
                file.delete()
            }
            val fos = FileOutputStream(file)
            try {
                var read: Int
                // read returns -1 at end of stream, and each pass writes only the bytes actually
                // read.
                while ((ins.read(buf)).also { read = it } != -1) {
                    fos.write(buf, 0, read)
                }
                fos.flush()
            } finally {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return file
        } ?: return null
    }

    fun getFileFromUri(uri: Uri, edge: Int, fileName: String, callback: (File?) -> Unit) {
        // File URIs are answered at once on the caller's thread, with no existence check. Every
        // other scheme is handled on the pool.
        if (uri.scheme == "file") {
            callback(File(uri.path))
            return
        }

        getExecutor().execute {
            // A load failure is logged and treated as no bitmap, so the callback still runs once
            // with null.
            val bitmap = try {
                loadThumbnail(uri, edge)
            } catch (e: Exception) {
                Logger.info(logTag, "Get thumbnail exception: " + e)
                null
            }

            val file: File?
            if (bitmap != null) {
                // This can still be null when storage is unmounted, permission is missing, or the
                // write fails.
                file = saveBitmapToLocal(bitmap, fileName)
                mainHandler.post {
                    callback(file)
                }
            } else {
                mainHandler.post {
                    callback(null)
                }
            }
        }
    }

    /**
     * Only non-http URIs honour edge; remote images are decoded at full size.
     */
    fun loadThumbnail(uri: Uri, edge: Int): Bitmap? {
        if (uri.scheme == "https" || uri.scheme == "http") {
            val url = URL(uri.toString())
            val inputStream = openUrlStream(url) ?: return null
            return inputStream.use { BitmapFactory.decodeStream(it) }
        } else {
            var stream = App.appContext().contentResolver.openInputStream(uri)

            val options = BitmapFactory.Options()
            // The bounds pass fills outWidth and outHeight without allocating pixels. It consumes
            // the stream, so a second stream is opened below.
            options.inJustDecodeBounds = true  //只是仅仅是获取图片，而不是返回具体的bitmap,为了得到图片的宽高等
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            BitmapFactory.decodeStream(stream, null, options)
            stream?.close()
            val srcWidth = options.outWidth
            val srcHeight = options.outHeight
            // The decoder reports -1 when it cannot read the image header.
            if (srcWidth == -1 || srcHeight == -1) {
                return null
            }

            val longSide = if (srcHeight > srcWidth) srcHeight else srcWidth
            // The division is integer division before conversion. For example, a long side of 3000
            // with edge 1024 gives 2, so the ratio is 2.0. When the image is larger than edge,
            // edge must be positive or the division throws.
            val ratio = if (longSide > edge) (longSide / edge).toDouble() else 1.0

            val options1 = BitmapFactory.Options()
            // Continuing the example, a ratio of 2.0 gives a sample size of 2, so a 3000-pixel
            // side decodes to 1500.
            options1.inSampleSize = computeSampleSize(ratio) //以2为倍数进行高效压缩
            options1.inDither = true
            options1.inPreferredConfig = Bitmap.Config.ARGB_8888

            stream = App.appContext().contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(stream, null, options1)
            stream?.close()
            return bitmap
        }
    }

    /**
     * Synchronized so concurrent first calls build a single pool. Because the queue is unbounded,
     * ThreadPoolExecutor never grows past its 2 core threads.
     */
    @Synchronized
    fun getExecutor(): Executor {
        if (null == threadExecutor) {
            threadExecutor = ThreadPoolExecutor(2, 3,
                0, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>()
            )
        }

        return threadExecutor!!
    }

    private fun uriToFile(uri: Uri?): File? {
        if (uri == null) {
            return null
        }

        var file: File? = null
        val scheme = uri.scheme
        when (scheme) {
            // Content URIs go through a MediaStore query. File URIs map straight to their path,
            // and any other scheme yields null.
            ContentResolver.SCHEME_CONTENT -> file = getFileFromContentUri(
                uri,
                App.appContext()
            )
            ContentResolver.SCHEME_FILE -> file = File(uri.path)
            else -> {
            }
        }
        return file
    }

    private fun getFileFromContentUri(contentUri: Uri?, context: Context): File? {
        if (contentUri == null) {
            return null
        }

        var file: File?
        var filePath: String?
        val projection = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)
        // Only the first row is read, and only for its DATA path and DISPLAY_NAME.
        val cursor = context.contentResolver.query(contentUri, projection, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(projection[0])
            filePath = if (columnIndex > -1) cursor.getString(columnIndex) else null
            val displayColumnIndex = cursor.getColumnIndex(projection[1])
            val displayName = if (displayColumnIndex > -1) cursor.getString(displayColumnIndex) else null
            // Keeping only the last path segment, and blanking "." and "..", makes sure the copy
            // name cannot point outside the cache dir.
            val baseName = if (displayName != null) File(displayName).name else ""
            val fileName = if (baseName == "." || baseName == "..") "" else baseName
            cursor.close()

            file = if (filePath != null && filePath.isNotEmpty()) File(filePath) else null
            // When the DATA path is missing, blank, nonexistent or empty, the content is copied
            // into the cache dir. The copy uses the display name, or a millisecond timestamp plus
            // ".jpg" as a fallback.
            if (file == null || !file.exists() || file.length() <= 0 || filePath == null || filePath.isBlank()) {
                filePath = copyUriToFile(context, contentUri,
                    if (fileName.isNotBlank()) fileName else System.currentTimeMillis().toString() + ".jpg"
                )
            }
            // If the copy fails, file keeps whatever the DATA column produced, which may be null
            // or a missing file.
            if (filePath != null) {
                file = File(filePath)
            }
            return file
        }
        return null
    }

    private fun saveBitmapToLocal(bitmap: Bitmap, fileName: String): File? {
        Logger.info(logTag, "saveToLocal bitmap")
        // Requires mounted external storage and the write-storage permission, otherwise returns
        // null before any file work.
        if (!isExternalStorageAvailable()) {
            return null
        }

        val path = imageDir
        // The saved path is always imageDir + fileName + ".png".
        val file = File("$path$fileName" + ".png")
        try {
            // An existing file is deleted so it can be rewritten. Directories are only created
            // when the file is absent, because an existing file implies they already exist.
            if (file.exists()) {
                file.delete()
            } else {
                var dir = File(baseDir)
                if (!dir.exists()) {
                    dir.mkdir()
                }
                dir = File(path)
                if (!dir.exists()) {
                    dir.mkdir()
                }
            }
        } catch (e: Exception) {
            Logger.error(logTag, "create image dir fail: $e")
        }

        var fos: FileOutputStream? = null
        try {
            if (!file.exists()) {
                // If a directory could not be made, createNewFile throws, and the catch below
                // returns null.
                file.createNewFile()
            }
            Logger.info(logTag, "saveToLocal bitmap begin")
            fos = FileOutputStream(file)
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush()
                fos.close()
            }

        } catch (e: Exception) {
            Logger.error(logTag, "save image fail: $fileName, $e")
            return null
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
                Logger.info(logTag, "close File error!")
            }
        }
        return file
    }

    /**
     * Floors the ratio, then takes the highest power of two not above it. For example, 3.0 gives 2
     * and 5.0 gives 4. Any ratio below 1 floors to 0, which becomes 1.
     */
    private fun computeSampleSize(ratio: Double): Int {
        var ratioInt = Math.floor(ratio).toInt()
        val base = Integer.highestOneBit(ratioInt)
        return if (base == 0) 1 else base
    }

    private fun isExternalStorageAvailable(): Boolean {
        // If the state cannot be read, stat stays empty, the MEDIA_MOUNTED comparison fails, and
        // the result is false.
        var stat = ""
        try {
            stat = Environment.getExternalStorageState()
        } catch (e: Exception) {
            Logger.error(logTag, "getExternalStorageState error. ".plus("$e"))
        }
        return Environment.MEDIA_MOUNTED == stat && hasWriteStoragePermission()
    }

    private fun hasWriteStoragePermission(): Boolean {
        return App.appContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
    }

    private fun copyUriToFile(context: Context, uri: Uri, fileName: String): String? {
        // A URI without an authority cannot be opened through the resolver, so null is returned
        // early.
        if (uri.authority == null) {
            return null
        }

        var inputStream: InputStream? = null
        var resultPath: String? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            // Any failure, including a null stream hitting the non-null assertion, is swallowed,
            // and the result stays null.
            resultPath = writeStreamToFile(context, inputStream, fileName)!!.path
        } catch (e: Exception) {
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
        return resultPath
    }

    private fun openUrlStream(imgUrl: URL): InputStream? {
        // Only a connect timeout is set, so reads can block without a limit.
        val conn = imgUrl.openConnection() as HttpURLConnection

        val timeoutMs = 5000
        conn.connectTimeout = timeoutMs
        conn.requestMethod = "GET"
        // For error statuses, getInputStream throws, and the exception reaches the caller. The
        // code check below turns any other non-200 status into null.
        var inputStream: InputStream? = conn.inputStream
        if (conn.responseCode != 200) {
            conn.disconnect()
            inputStream = null
        }
        return inputStream
    }

    fun bitmapToPngBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // Compression finishes before recycle, so recycling cannot affect the returned bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Result entries are file URIs in completion order, not input order. Non-file URIs are saved
     * under a name taken from their string's hash, so repeating a URI rewrites the same PNG.
     */
    fun fetchFilesByUris(uris: List<Uri>, edge: Int, callback: (ArrayList<Uri>) -> Unit) {
        val result: ArrayList<Uri> = ArrayList()
        var checkCount = 0
        var delivered = false

        // The callback fires only once, when checkCount equals uris.size. The check runs on the main
        // thread after each asynchronous result and once after the loop, which covers an empty
        // list or a list of only file URIs.
        val onFinal = {
            mainHandler.post {
                // The delivered flag stops a second delivery if the final check runs more than
                // once after the count is complete.
                if (!delivered && checkCount == uris.size) {
                    delivered = true
                    callback(result)
                }
            }
        }

        // This runs on the main thread because getFileFromUri posts it there.
        val fetchFileByUrisCallback: (File?) -> Unit = { file ->
            if (file != null) {
                result.add(Uri.fromFile(file))
                checkCount += 1
                Logger.info(
                        logTag, "fetchFileByUri success filePath:$file checkCount:$checkCount")
            } else {
                checkCount += 1
                Logger.info(logTag, "fetchFileByUri fail filePath is null checkCount:$checkCount")
            }
            onFinal()
        }

        for (uri in uris) {
            if (uri.scheme == "file") {
                val file = File(uri.path)
                result.add(Uri.fromFile(file))
                // File URIs are counted on the caller's thread right away, with no copy made.
                checkCount += 1
            } else {
                try {
                    getFileFromUri(uri, edge, uri.toString().hashCode().toString(), fetchFileByUrisCallback)
                } catch (e: Exception) {
                    Logger.error(logTag, "fetchFileByUri fail " + e)
                }
            }
        }

        // This final check after the loop is what delivers results for an empty list (0 == 0) or a
        // list of only file URIs.
        onFinal()
    }

    /**
     * Works like getFileFromUri but skips saving. The callback is posted exactly once, with the
     * bitmap or with null on failure.
     */
    fun loadThumbnailAsync(uri: Uri, edge: Int, callback: (Bitmap?) -> Unit) {
        getExecutor().execute {
            val bitmap = try {
                loadThumbnail(uri, edge)
            } catch (e: Exception) {
                Logger.info(logTag, "Get thumbnail exception: $e")
                null
            }

            mainHandler.post {
                callback(bitmap)
            }
        }
    }
}
