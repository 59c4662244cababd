// Stand-in for the login-lite SDK's risk-control module: device id (pcid), extra report fields and the verify view.
package com.yy.platform.loginlite;

import com.platform.riskcontrol.sdk.core.IVerifyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Risk {
    /** The device id the risk server assigns; null until a run or test hands one in. */
    public volatile String pcid;
    public final Map<String, String> defaultExt = new HashMap<>();
    public boolean testEnv;
    /** Each verify view asked for: its info string, answered through its callback by a run or test. */
    public final List<Object[]> verifyRequests = new CopyOnWriteArrayList<>();

    public String getPcid() {
        return pcid;
    }

    public Map<String, String> getDefaultExt() {
        return defaultExt;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void syncPcid(String appName) {
    }

    public void showVerifyViewWithInfoString(String info, IVerifyResult<String> callback) {
        verifyRequests.add(new Object[]{info, callback});
    }
}
