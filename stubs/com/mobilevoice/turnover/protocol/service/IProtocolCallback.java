// Stand-in for the turnover SDK's request callback: get() supplies the empty reply to parse into.
package com.mobilevoice.turnover.protocol.service;

import app.turnover.rpc.protocol.model.ProtocolFailResult;
import app.turnover.rpc.protocol.model.ProtocolResult;

public interface IProtocolCallback<T> {
    void onProtocolSuccess(ProtocolResult<T> result);

    void onProtocolFail(ProtocolFailResult failResult, Exception ex);

    T get();
}
