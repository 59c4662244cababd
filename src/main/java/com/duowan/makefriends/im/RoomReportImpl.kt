package com.duowan.makefriends.im

import android.graphics.Bitmap
import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.app.IRoomReportApi
import com.duowan.makefriends.sdkp.media.ThunderManager
import java.io.File

/** A room report's picture: the video frame the media engine shows, saved into the cache dir. */
class RoomReportImpl : IRoomReportApi {
    override fun getScreenShotUrl(): String {
        val frame = ThunderManager.engine?.snapshotVideo() ?: return ""
        val file = File(AppContextHolder.getContext().cacheDir, "room_report.jpg")
        return runCatching { file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }; file.path }
            .getOrDefault("")
    }
}
