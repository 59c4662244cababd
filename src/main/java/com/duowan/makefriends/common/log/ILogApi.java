package com.duowan.makefriends.common.log;

import net.slog.file.OkLogFileDispatcher;

/** The app's log files. */
public interface ILogApi {

    /** The file that the signal (svc, login, hydra) loggers write to. */
    OkLogFileDispatcher getSignalLogBinder();

    /** The log files handed along with a crash or ANR report. */
    java.util.List<String> getCrashLogList();
}
