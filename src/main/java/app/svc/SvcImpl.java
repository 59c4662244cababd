package app.svc;

import com.dwsvc.outlet.ISvc;

import app.rpc.SdkManager;
import base.log.Logger;

/** The SDK's svc module: it logs the events the native layer raises for it. */
public class SvcImpl extends ISvc {
    public SvcImpl(SdkManager manager) {
        // Nothing of the manager is needed here.
    }

    public void handleEvent(int type, int subType, byte[] data) {
        Logger.info("YYSDK", "svc event " + subType + ", " + (data == null ? 0 : data.length) + " bytes");
    }
}
