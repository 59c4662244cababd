// Stand-in for the risk-control SDK's anti-abuse request: sent over HTTP or, with sender type 1, RPC.
package com.platform.riskcontrol.sdk.core.anti.network;

import com.irpcservice.IRPCService;

public interface IAntiRequest<P> {
    void sendRequest(long reqTimeStamp, String identity, IAntiResponse<P> response);

    IAntiRequest setSenderType(int type);

    IAntiRequest setRpcSender(IRPCService rpcService);
}
