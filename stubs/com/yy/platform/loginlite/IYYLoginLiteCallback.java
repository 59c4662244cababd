// Stand-in for the login-lite SDK's callback of one request: its answer or its failure.
package com.yy.platform.loginlite;

public interface IYYLoginLiteCallback<T> {
    void onSuccess(int requestId, T info);

    void onFail(int requestId, int codeType, int resCode, String resDesc);
}
