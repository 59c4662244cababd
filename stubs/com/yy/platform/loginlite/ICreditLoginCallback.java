// Stand-in for the login-lite SDK's callback of a credit (saved-credential) sign-in.
package com.yy.platform.loginlite;

public interface ICreditLoginCallback {
    void onSuccess(int requestId, YYInfo uinfo);

    void onFail(int requestId, int codeType, int resCode, String resDesc);

    void onNext(int requestId, NextVerify dynVerify);
}
