// Stand-in for the risk-control SDK's message codec: writes a request, parses a reply.
package com.platform.riskcontrol.sdk.core.anti.network.sender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IDataParse<T, P> {
    P onParseDataStream(InputStream response) throws IOException;

    P onParseDataBytes(byte[] responseBytes) throws IOException;

    void onWriteDataStream(T data, OutputStream outputStream) throws IOException;

    byte[] onWriteDataBytes(T data);
}
