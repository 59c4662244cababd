// Stand-in for the svc SDK's signal outlet: records what is sent and subscribed, and hands the data
// a run or test pushes for an app id to the watching handlers (message 1, SvcEvents.SvcData).
package com.dwsvc.outlet;

import com.dw.mobile.YYHandlerMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.svcsdk.api.SvcEvents;
import core.svcsdk.api.SvcRequests;

public class ISvc {
    public final List<SvcRequests.Request> sent = new CopyOnWriteArrayList<>();
    public final List<SvcRequests.GroupAppIds> subscribed = new CopyOnWriteArrayList<>();
    private final List<YYHandlerMgr> watchers = new CopyOnWriteArrayList<>();

    public void watch(YYHandlerMgr mgr) {
        watchers.add(mgr);
    }

    public void subScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups) {
        for (SvcRequests.GroupAppIds g : groups) {
            subscribed.add(g);
        }
    }

    public void unSubScribeGroupAndAppId(SvcRequests.GroupAppIds[] groups) {
        for (SvcRequests.GroupAppIds g : groups) {
            subscribed.removeIf(s -> s.groupType == g.groupType && s.groupId == g.groupId);
        }
    }

    public int sendRequest(SvcRequests.Request request) {
        sent.add(request);
        return 0;
    }

    public int rpc(SvcRequests.Request request) {
        sent.add(request);
        return 0;
    }

    public void push(int appId, byte[] data) {
        for (YYHandlerMgr mgr : watchers) {
            mgr.send(1, new SvcEvents.SvcData(appId, data));
        }
    }
}
