package com.duowan.makefriends.common.provider.share.api;

/** Sign-in through third-party accounts. */
public interface IThirdPartLogin {

    void init();

    /** Asks the platform's app to authorize the user; [result] gets (code, token), code 0 for success. */
    void authorize(android.app.Activity activity, String platform, kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit> result);
}
