package app.sdk.protocol;

import com.dwsvc.outlet.ILogin;

import app.login.LoginImpl;
import app.rpc.RpcBridge;
import app.rpc.SdkManager;

/** Finds the SDK's outlets: those of the manager the RPC bridge dispatches to. */
public class ProtocolRegistry {
    private static final ProtocolRegistry INSTANCE = new ProtocolRegistry();
    /** Serves while no manager exists, so that the bridge can still log. */
    private final LoginImpl standalone = new LoginImpl(null);

    public static ProtocolRegistry getInstance() {
        return INSTANCE;
    }

    public ILogin getLogin() {
        SdkManager manager = RpcBridge.getInstance().dispatcher;
        return manager != null ? manager.getLogin() : standalone;
    }
}
