package app.session;

import com.dwsvc.outlet.ISession;

import app.rpc.SdkManager;
import base.log.Logger;

/** The SDK's session module: it logs the events the native layer raises for it. */
public class SessionImpl extends ISession {
    public SessionImpl(SdkManager manager) {
        // Nothing of the manager is needed here.
    }

    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "session event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }
}
