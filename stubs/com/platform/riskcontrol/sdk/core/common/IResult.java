// Stand-in for the risk-control SDK's result callback.
package com.platform.riskcontrol.sdk.core.common;

public interface IResult<T> {
    void onFail(int code, String msg);

    void onSuccess(T data);
}
