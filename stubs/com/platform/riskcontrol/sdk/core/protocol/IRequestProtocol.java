// Stand-in for the risk-control SDK's request protocol: the JSON text it sends.
package com.platform.riskcontrol.sdk.core.protocol;

public interface IRequestProtocol {
    String getProtocol();
}
