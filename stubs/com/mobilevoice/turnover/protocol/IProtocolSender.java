// Stand-in for the turnover SDK's transport interface: the app's ProtocolDataSender implements it over the RPC service.
package com.mobilevoice.turnover.protocol;

import com.google.protobuf.nano.MessageNano;
import com.mobilevoice.turnover.protocol.service.IProtocolCallback;
import com.mobilevoice.turnover.protocol.service.ISubFailed;
import com.mobilevoice.turnover.protocol.service.ISubSuccess;
import com.mobilevoice.turnover.protocol.service.ProtocolMessageListener;
import com.mobilevoice.turnover.protocol.service.ProtocolPbListener;

import java.util.List;
import java.util.Map;

import app.core.rpc.model.DigitGroupInfo;

public interface IProtocolSender {
    <T extends MessageNano> void send(String context, String traceId, String serverName, String funcName,
            MessageNano message, Map<String, String> clientHeader, IProtocolCallback<T> callback);

    void addMessageListener(ProtocolPbListener listener);

    void addMessageListener(ProtocolMessageListener listener);

    void subscribeDigitGroups(List<DigitGroupInfo> groups, ISubSuccess success, ISubFailed failed);

    void subscribeStrGroups(List<String> groups, ISubSuccess success, ISubFailed failed);

    void unsubscribeDigitGroups(List<DigitGroupInfo> groups, ISubSuccess success, ISubFailed failed);

    void unsubscribeStrGroups(List<String> groups, ISubSuccess success, ISubFailed failed);
}
