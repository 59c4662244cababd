package com.duowan.makefriends.common.provider.guide;

import android.content.Context;

/** The user agreement and privacy terms, and the dialogs that ask for consent. */
public interface IUserProtocol {

    void showNewPrivacyDialog(Context context, String content, long releaseTime, Runnable agreedRunnable, Runnable disagreeRunnable);

    boolean checkAndShowPrivacyDialog(Context context, IUserProtocolCallback callback, boolean finishOnDisagree);

    void checkAndShowNewPrivacyDialog(Context context, boolean onlyAgree, Runnable agreedRunnable);

    boolean showPrivacyDialog(Context context, IUserProtocolCallback callback);

    void onCreate();
}
