package app.protocol.messages;

import com.duowan.makefriends.common.svc.SvcApp;
import com.duowan.makefriends.sdkp.svc.SvcApi;

import app.protocol.base.ProtocolMessage;

/** The connection that binary protocol packets go out on: the app's svc channel. */
public final class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();
    private final Connection connection = new Connection();

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    public Connection getConnection() {
        return connection;
    }

    public static final class Connection {
        /** Sends the framed packet on the app's svc channel; the svc code, -1 while nobody is signed in. */
        public int sendRequest(ProtocolMessage request) {
            return SvcApi.INSTANCE.send(SvcApp.XhMakeFridend.getAppId(), 0, 0, request.marshall());
        }
    }
}
