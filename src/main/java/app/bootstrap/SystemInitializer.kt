/*
 * Startup helpers for HTTP response caching, reading stored room label lists and picking the
 * server in debug builds; the object's init block logs the app version and channel once, on first
 * access.
 */
package app.bootstrap

import android.content.Context
import android.net.http.HttpResponseCache
import app.room.RoomLabel
import app.context.AppContextHolder
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.CommonModel
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.common.svc.SvcApp
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo
import com.duowan.makefriends.framework.slog.JsonPreference
import com.duowan.makefriends.framework.util.VersionUtils
import com.google.gson.reflect.TypeToken
import base.log.Logger
import java.io.File

/**
 * HTTP cache, app version logging, room label cache and server environment setup.
 */
object SystemInitializer {

    /**
     * 128 MiB, i.e. 134,217,728 bytes.
     */
    private const val CACHE_MAX_SIZE = 128L * 1024L * 1024L

    init {
        val appVersion = CommonModel.getAppVersion(AppContextHolder.getContext())
        // e.g. "3.0-SNAPSHOT" is logged as "3.0-SNAPSHOT - 128".
        val version = if (appVersion.endsWith("SNAPSHOT"))
            appVersion + " - 128"
        else appVersion
        Logger.info("SystemApi", "app version: " + version + " channelId: " + ChannelMarketInfo.getChannel())
    }

    fun installHttpCache(context: Context) {
        val cacheDir = File(context.cacheDir, "http")
        // Installs a response cache under <cacheDir>/http; any failure is only logged and startup
        // continues.
        try {
            HttpResponseCache.install(cacheDir, CACHE_MAX_SIZE)
        } catch (e: Throwable) {
            Logger.error("SystemApi", "try error!", e)
        }
    }

    fun cacheRoomLabels() {
        // The TypeToken keeps the generic List<RoomLabel?> type so Gson can parse it; the returned
        // lists are not kept here.
        JsonPreference.getObjectByKey<List<RoomLabel?>?>(
            AppContextHolder.getContext(),
            JsonPreference.Key.ROOM_SELECT_LABELS_NEW,
            object : TypeToken<List<RoomLabel?>?>() {}.type
        )

        JsonPreference.getObjectByKey<List<RoomLabel?>?>(
            AppContextHolder.getContext(),
            JsonPreference.Key.ROOM_LABELS_NEW,
            object : TypeToken<List<RoomLabel?>?>() {}.type
        )
    }

    fun switchServerEnv() {
        // Only debug versions switch: the test-server setting selects the test server, otherwise
        // the formal one.
        if (VersionUtils.isDebugVersion(AppContextHolder.getContext())) {
            val setting = ServiceLocator.get(ISetting::class.java)
            if (!setting.isTestServer) {
                SvcApp.switchToFormalServer()
            } else {
                SvcApp.switchToTestServer()
            }
        }
    }
}
