// Stand-in for the turnover SDK's raw push listener.
package com.mobilevoice.turnover.protocol.service;

import app.turnover.rpc.protocol.model.ProtocolMessage;

public interface ProtocolMessageListener {
    void onRecv(ProtocolMessage message);
}
