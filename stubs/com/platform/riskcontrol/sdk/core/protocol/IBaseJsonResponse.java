// Stand-in for the risk-control SDK's JSON response parser.
package com.platform.riskcontrol.sdk.core.protocol;

import com.platform.riskcontrol.sdk.core.IVerifyResult;

public interface IBaseJsonResponse {
    void parserResponse(String jsonMsg, IVerifyResult<String> delegate);
}
