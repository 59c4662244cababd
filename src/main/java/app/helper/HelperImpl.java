package app.helper;

import app.rpc.SdkManager;
import base.log.Logger;

/** The SDK's helper module: it logs the events the native layer raises for it. */
public class HelperImpl {
    public HelperImpl(SdkManager manager) {
        // Nothing of the manager is needed here.
    }

    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "helper event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }
}
