// Stand-in for the carrier one-tap login SDK's entry: records init and pre-login requests; a run hands in the answer.
package cn.com.chinatelecom.account.sdk;

import android.content.Context;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    public String appId;
    public String appKey;
    public ResultListener pendingPreLogin;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void requestPreLogin(Object config, ResultListener listener) {
        pendingPreLogin = listener;
    }
}
