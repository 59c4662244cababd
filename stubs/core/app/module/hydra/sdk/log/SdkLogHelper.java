// Stand-in for the hydra client's log helper: the log config handed to the svc SDK is its log dir.
package core.app.module.hydra.sdk.log;

public class SdkLogHelper {
    public static String createLogConfig(String logDir) {
        return logDir;
    }
}
