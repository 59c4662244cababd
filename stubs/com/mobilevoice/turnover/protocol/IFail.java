// Stand-in for the turnover SDK's failure callback.
package com.mobilevoice.turnover.protocol;

import app.turnover.rpc.protocol.model.ProtocolFailResult;

public interface IFail {
    void onFail(ProtocolFailResult result, Exception ex);
}
