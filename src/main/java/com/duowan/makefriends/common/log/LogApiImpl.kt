package com.duowan.makefriends.common.log

import android.content.Context
import net.slog.file.OkLogFileDispatcher
import java.io.File

/** The signal log file sits under the app's private files dir. */
class LogApiImpl(context: Context) : ILogApi {
    private val signalLog by lazy { OkLogFileDispatcher(File(context.filesDir, "logs/signal").path, "signal_") }

    override fun getSignalLogBinder(): OkLogFileDispatcher = signalLog

    private val logDir = File(context.filesDir, "logs")

    override fun getCrashLogList(): List<String> = logDir.walk().filter { it.isFile }.map { it.path }.toList()
}
