// Stand-in for the slog library's manager of one directory of log files.
package net.slog.file

class LogFileManager(val dir: String)
