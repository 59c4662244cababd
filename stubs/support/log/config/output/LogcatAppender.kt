// Stand-in for the slog library's logcat output.
package support.log.config.output

import android.util.Log
import net.slog.composor.LogLevel

class LogcatAppender : (LogLevel, String) -> Unit {
    override fun invoke(level: LogLevel, line: String) {
        Log.println(Log.VERBOSE + level.ordinal, "slog", line)
    }
}
