// Stand-in for the risk-control SDK's sender of an encoded request.
package com.platform.riskcontrol.sdk.core.anti.network.sender;

import app.anti.request.sender.SendConfig;

public interface ISendRequest<T, P> {
    void sendReq(T req, SendConfig config, IDataParse<T, P> parse, ISendResult<P> result);
}
