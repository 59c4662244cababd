package com.duowan.makefriends.share;

import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin;

import base.log.Logger;

/** Stand-in for the third-party sign-in SDKs (share/login platforms), which this build does not have. */
public class ThirdPartLoginImpl implements IThirdPartLogin {

    @Override
    public void init() {
        Logger.info("ThirdPartLogin", "init");
    }

    /** No platform SDK is present: every authorization answers -1 on the main thread. */
    @Override
    public void authorize(android.app.Activity activity, String platform, kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit> result) {
        Logger.info("ThirdPartLogin", "authorize " + platform);
        app.util.executor.BackgroundExecutor.getMainHandler().post(() -> result.invoke(-1, ""));
    }
}
