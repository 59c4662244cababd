// Stand-in for the svc SDK's native layer: it records each request sent and raises only the events a
// run or test hands it; nothing connects anywhere.
package com.dwsvc.jni;

import com.dwsvc.base.IYYAPICallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YYSdk {
    /** Every request sent, as {modType, reqType, data}, in order. */
    public static final List<Object[]> sent = new CopyOnWriteArrayList<>();
    private static volatile YYSdk current;

    private final IYYAPICallback callback;
    private volatile boolean inited;

    public YYSdk(IYYAPICallback callback) {
        this.callback = callback;
        current = this;
    }

    public void init(byte[] libPath, byte[] systemInfo) {
        inited = true;
    }

    public boolean isInit() {
        return inited;
    }

    public void DeInitSDK() {
        inited = false;
    }

    /** Returns 0 when sent, 255 when no SDK is initialised. */
    public static int sendRequest(int modType, int reqType, byte[] data) {
        YYSdk sdk = current;
        if (sdk == null || !sdk.inited) {
            return 255;
        }
        sent.add(new Object[]{modType, reqType, data});
        return 0;
    }

    public static int getLocalSockPort() {
        return 0;
    }
}
