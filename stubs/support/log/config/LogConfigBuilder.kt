// Stand-in for the slog library's config builder: the outputs and the lowest level written.
package support.log.config

import net.slog.composor.LogLevel

class LogConfigBuilder {
    private val appenders = ArrayList<(LogLevel, String) -> Unit>()
    private var level = LogLevel.Info

    fun add(appender: (LogLevel, String) -> Unit) {
        appenders.add(appender)
    }

    fun level(level: LogLevel) {
        this.level = level
    }

    fun build() = LogConfig(level, appenders.toList())

    class LogConfig(val level: LogLevel, val appenders: List<(LogLevel, String) -> Unit>)
}
