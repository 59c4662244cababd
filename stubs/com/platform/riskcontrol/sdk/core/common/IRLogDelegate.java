// Stand-in for the risk-control SDK's log delegate.
package com.platform.riskcontrol.sdk.core.common;

public interface IRLogDelegate {
    void log(String tag, String msg);
}
