// Stand-in for the slog library's logger factory: a named logger writing to a config's outputs.
package support.log

import net.slog.composor.LogLevel
import support.log.config.LogConfigBuilder

object LoggerCreator {
    fun create(name: String, config: LogConfigBuilder.LogConfig) = ConfigLogger(name, config)

    class ConfigLogger(private val name: String, private val config: LogConfigBuilder.LogConfig) {
        fun v(msg: String) = write(LogLevel.Verbose, msg)
        fun i(msg: String) = write(LogLevel.Info, msg)
        fun d(msg: String) = write(LogLevel.Debug, msg)
        fun w(msg: String) = write(LogLevel.Warn, msg)
        fun e(msg: String) = write(LogLevel.Error, msg)

        private fun write(level: LogLevel, msg: String) {
            if (level >= config.level) config.appenders.forEach { it(level, "$name $msg") }
        }
    }
}
