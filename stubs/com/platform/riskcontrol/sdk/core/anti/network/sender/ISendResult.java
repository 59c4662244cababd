// Stand-in for the risk-control SDK's result of one send.
package com.platform.riskcontrol.sdk.core.anti.network.sender;

public interface ISendResult<P> {
    void onFail(int errCode, String errMsg, long timeStamp);

    void onSuccess(int timeCost, String msg, P ret, long timeStamp);
}
