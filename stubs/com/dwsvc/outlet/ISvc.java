// Stand-in for the svc SDK's signal outlet: requests go to the implementation's manager, and the
// data a run or test pushes for an app id goes to the watching handlers (message 1, SvcEvents.SvcData).
package com.dwsvc.outlet;

import com.dw.mobile.YYHandlerMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.svcsdk.api.SvcEvents;
import core.svcsdk.api.SvcRequests;

public abstract class ISvc {
    private final List<YYHandlerMgr> watchers = new CopyOnWriteArrayList<>();

    public void watch(YYHandlerMgr mgr) {
        watchers.add(mgr);
    }

    public abstract void subScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups);

    public abstract void unSubScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups);

    /** Sends data to an app id; the SDK's result code (0 sent). */
    public abstract int sendRequest(SvcRequests.Request request);

    /** Calls a business uri of an app id; the SDK's result code (0 sent). */
    public abstract int rpc(SvcRequests.Request request);

    public void push(int appId, byte[] data) {
        for (YYHandlerMgr mgr : watchers) {
            mgr.send(1, new SvcEvents.SvcData(appId, data));
        }
    }
}
