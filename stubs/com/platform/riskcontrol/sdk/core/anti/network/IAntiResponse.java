// Stand-in for the risk-control SDK's answer to an anti-abuse request.
package com.platform.riskcontrol.sdk.core.anti.network;

public interface IAntiResponse<P> {
    void onFail(int errCode, String errMsg, long timeStamp);

    void onSuccess(int timeCost, String msg, P ret, long timeStamp);
}
