// Stand-in for the svc SDK's log hook: the SDK writes its log lines to the logger set here.
package core.svcsdk.log;

import com.dwsvc.report.ILog;

public class SvcLog {
    private static volatile ILog logger;

    public static void setLogger(ILog log) {
        logger = log;
    }

    public static void info(String tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.info(tag, msg);
        }
    }
}
