// Stand-in for the login-lite SDK's callback of an SMS-code request.
package com.yy.platform.loginlite.callback;

import com.yy.platform.loginlite.NextVerify;

public interface GetCodeCallback {
    void onSuccess(int requestId);

    void onFail(int requestId, int codeType, int resCode, String resDesc);

    void onNext(int requestId, int authCode, String authDesc, NextVerify dynVerify);

    boolean onNextVerify(int requestId, int authCode, String authDesc, NextVerify dynVerify);
}
