package com.duowan.makefriends.sdkp.media

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import app.core.media.video.base.BaseModule
import com.duowan.makefriends.sdkp.media.record.RecordModule
import com.duowan.makefriends.sdkp.media.video.VideoBeautyModule
import com.thunder.livesdk.ThunderEngine
import net.slog.file.LogFileManager
import java.io.File

/** The audio/video engine of the process: its thread, its log files and its modules by tag. */
class ThunderManager private constructor() {
    private var logFileManager: LogFileManager? = null

    fun logFileManager(): LogFileManager? = logFileManager

    companion object {
        private val instance = ThunderManager()
        private val handler = Handler(HandlerThread("ThunderManager").apply { start() }.looper)
        private val modules = HashMap<String, BaseModule>()

        /** The engine, null until init. */
        @Volatile
        var engine: ThunderEngine? = null
            private set

        val isReady: Boolean
            get() = engine != null

        fun instance() = instance

        fun getHandler(): Handler = handler

        fun getModule(tag: String): BaseModule? = synchronized(modules) { modules[tag] }

        /** Creates the engine, with its logs under the app's files, and the modules. */
        fun init(context: Context) {
            if (engine != null) return
            val logDir = File(context.filesDir, "thunderlog").path
            instance.logFileManager = LogFileManager(logDir)
            synchronized(modules) {
                listOf(RecordModule(), VideoBeautyModule()).forEach { modules[it.tag] = it }
            }
            engine = ThunderEngine()
        }
    }
}
