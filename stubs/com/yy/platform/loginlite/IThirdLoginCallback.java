// Stand-in for the login-lite SDK's callback of a third-party sign-in.
package com.yy.platform.loginlite;

public interface IThirdLoginCallback {
    void onSuccess(int requestId, ThirdInfo info);

    void onFail(int requestId, int codeType, int resCode, String resDesc, String token);
}
