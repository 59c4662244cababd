// Stand-in for the signal-service SDK's callback of a request whose reply is a protobuf message.
package tv.athena.service.api;

import com.google.protobuf.nano.MessageNano;

import app.core.rpc.model.ProtoResponse;

public interface IMessageCallback<T extends MessageNano> {
    /** The empty message the reply is parsed into. */
    T get();

    void onMessageSuccess(ProtoResponse<T> response);

    void onMessageFail(ServiceFailResult result, Exception e);
}
