// Stand-in for the svc SDK's log sink interface.
package com.dwsvc.report;

public interface ILog {
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);
}
