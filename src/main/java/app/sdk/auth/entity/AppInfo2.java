package app.sdk.auth.entity;

/** A carrier's one-tap login credentials for this app. */
public class AppInfo2 {
    private final String appId;
    private final String appKey;

    public AppInfo2(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
