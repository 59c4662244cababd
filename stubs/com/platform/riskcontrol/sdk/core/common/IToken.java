// Stand-in for the risk-control SDK's token source: gives the current token on each call.
package com.platform.riskcontrol.sdk.core.common;

public interface IToken {
    String onUpdateToken();
}
