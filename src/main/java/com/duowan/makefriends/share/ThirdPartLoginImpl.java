/*
 * Wraps the share SDK's third-party authorization behind IThirdPartLogin. init gives the SDK the
 * application context, and authorize turns the SDK's two listener callbacks into a single (code,
 * token) call on the caller's function. Callers tell the outcomes apart by the code alone, since 0
 * is the success code.
 */
package com.duowan.makefriends.share;

import com.duowan.makefriends.common.provider.share.api.IThirdPartLogin;

import app.context.AppContextHolder;
import base.log.Logger;
import tv.athena.share.api.ThirdAuth;
import tv.athena.share.api.ThirdAuthListener;

/** Sign-in through third-party accounts, authorized by the share SDK. */
public class ThirdPartLoginImpl implements IThirdPartLogin {

    @Override
    public void init() {
        Logger.info("ThirdPartLogin", "init");
        ThirdAuth.init(AppContextHolder.getContext());
    }

    /** The SDK's token with code 0, or its refusal code with an empty token. */
    @Override
    public void authorize(android.app.Activity activity, String platform, kotlin.jvm.functions.Function2<Integer, String, kotlin.Unit> result) {
        Logger.info("ThirdPartLogin", "authorize " + platform);
        ThirdAuth.authorize(activity, platform, new ThirdAuthListener() {
            @Override
            public void onSuccess(String token) {
                result.invoke(0, token);
            }

            @Override
            public void onFail(int code, String reason) {
                // The platform, code and reason are logged only here; the caller receives just the
                // code.
                Logger.warn("ThirdPartLogin", "authorize %s refused: %d %s", platform, code, reason);
                result.invoke(code, "");
            }
        });
    }
}
