// Stand-in for the svc SDK's entry: one signal outlet and one login outlet; it connects nowhere.
package core.svcsdk.api;

import android.content.Context;

import com.dwsvc.outlet.ILogin;
import com.dwsvc.outlet.ISvc;

import java.util.Map;

import app.protocol.messages.ProtocolTypes;
import core.svcsdk.log.SvcLog;

public class ISVCSDKMgr {
    private static final ISVCSDKMgr INSTANCE = new ISVCSDKMgr();
    private final ISvc svc = new ISvc();
    private final ILogin login = new ILogin();

    public static ISVCSDKMgr instance() {
        return INSTANCE;
    }

    public ISvc svc() {
        return svc;
    }

    public ILogin login() {
        return login;
    }

    public void init(Context context, String logDir, Map<Byte, ProtocolTypes.ApAddress> aps) {
        SvcLog.info("ISVCSDKMgr", "init logDir:" + logDir + " aps:" + (aps == null ? "default" : aps.size()));
    }
}
