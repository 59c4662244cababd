package app.log;

/** Where the native SDK writes its log, below external storage. */
public class PathHelper {
    public static String getLogPathSuffix() {
        return "/xunyou/sdklog";
    }
}
