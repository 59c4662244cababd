// Stand-in for the risk-control SDK's callback of a verification: its result and code.
package com.platform.riskcontrol.sdk.core;

public interface IVerifyResult<T> {
    void onVerifyResult(T result, int code);
}
