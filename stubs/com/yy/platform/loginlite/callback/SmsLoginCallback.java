// Stand-in for the login-lite SDK's callback of an SMS-code sign-in.
package com.yy.platform.loginlite.callback;

import com.yy.platform.loginlite.NextVerify;
import com.yy.platform.loginlite.YYInfo;

public interface SmsLoginCallback {
    void onSuccess(int requestId, YYInfo uinfo);

    void onFail(int requestId, int codeType, int resCode, String resDesc);

    void onNext(int requestId, int authCode, String authDesc, NextVerify dynVerify);

    boolean onNextVerify(int requestId, int authCode, String authDesc, NextVerify dynVerify);
}
