// Stand-in for the signal-service SDK's callback of a request whose reply parses itself (IUnPack).
package tv.athena.service.api;

import app.core.rpc.model.ResponseWithUnpack;

public interface IByteArrayCallback<K extends IUnPack> {
    /** The empty reply object the bytes are unpacked into. */
    K get();

    void onMessageSuccess(ResponseWithUnpack<K> response);

    void onMessageFail(ServiceFailResult result, Exception e);
}
