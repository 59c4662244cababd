// Stand-in for the slog library's file dispatcher: appends each line at or above its level to
// <dir>/<prefix>log.txt, starting the file afresh once it passes maxFileSize.
package net.slog.file

import net.slog.composor.LogLevel
import java.io.File

class OkLogFileDispatcher(
    private val dir: String,
    private val prefix: String,
    private val maxFileSize: Long = 4 * 1024 * 1024L,
    private val level: LogLevel = LogLevel.Info
) : (LogLevel, String) -> Unit {
    @Synchronized
    override fun invoke(lineLevel: LogLevel, line: String) {
        if (lineLevel < level) return
        val file = File(dir, prefix + "log.txt")
        file.parentFile?.mkdirs()
        if (file.length() > maxFileSize) file.delete()
        file.appendText(line + "\n")
    }
}
