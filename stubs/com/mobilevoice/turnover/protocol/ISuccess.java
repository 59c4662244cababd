// Stand-in for the turnover SDK's success callback.
package com.mobilevoice.turnover.protocol;

import app.turnover.rpc.protocol.model.ProtocolResult;

public interface ISuccess<T> {
    void onSuccess(ProtocolResult<T> result);
}
