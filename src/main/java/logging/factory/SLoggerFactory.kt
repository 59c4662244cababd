package logging.factory

import android.util.Log
import app.context.AppContextHolder
import net.slog.SLogger
import net.slog.composor.LogLevel
import net.slog.file.OkLogFileDispatcher
import java.io.File

/**
 * Named loggers writing to logcat and to a log file. Messages take "{}" placeholders; arguments
 * left over are appended, and a trailing Throwable adds its stack trace.
 */
object SLoggerFactory {
    private val appLog by lazy { OkLogFileDispatcher(File(AppContextHolder.getContext().filesDir, "logs/app").path, "app_") }

    /** A logger writing to logcat and to the app's log file. */
    @JvmStatic
    fun getLogger(name: String): SLogger = create(name, appLog)

    @JvmStatic
    fun create(name: String, binder: OkLogFileDispatcher): SLogger = object : SLogger {
        override fun verbose(format: String?, vararg args: Any?) = write(LogLevel.Verbose, format, args)
        override fun debug(format: String?, vararg args: Any?) = write(LogLevel.Debug, format, args)
        override fun info(format: String?, vararg args: Any?) = write(LogLevel.Info, format, args)
        override fun warn(format: String?, vararg args: Any?) = write(LogLevel.Warn, format, args)
        override fun error(format: String?, vararg args: Any?) = write(LogLevel.Error, format, args)

        private fun write(level: LogLevel, format: String?, args: Array<out Any?>) {
            val text = StringBuilder(format.toString())
            for (arg in args) {
                val at = text.indexOf("{}")
                val value = if (arg is Throwable) Log.getStackTraceString(arg) else arg.toString()
                if (at >= 0 && arg !is Throwable) text.replace(at, at + 2, value) else text.append(' ').append(value)
            }
            Log.println(Log.VERBOSE + level.ordinal, name, text.toString())
            binder(level, "$name ${level.name} $text")
        }
    }
}
