// Stand-in for the signal-service SDK's callback of a request whose reply is raw bytes.
package tv.athena.service.api;

import app.core.rpc.model.ResponseMessage;

public interface IDataCallback {
    void onMessageSuccess(ResponseMessage response);

    void onMessageFail(ServiceFailResult result, Exception e);
}
