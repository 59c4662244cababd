// Stand-in for the svc SDK's login outlet: hands the events a run or test delivers to its watchers;
// requests go to the implementation's manager.
package com.dwsvc.outlet;

import com.dwsvc.base.IWatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Request2;
import core.svcsdk.event.BaseEvent;

public abstract class ILogin {
    private final List<IWatcher> watchers = new CopyOnWriteArrayList<>();

    public void watch(IWatcher watcher) {
        watchers.add(watcher);
    }

    /** Sends a request to the SDK's login module; the SDK's result code (0 sent). */
    public abstract int sendRequest(Request2 request);

    public void deliver(BaseEvent event) {
        for (IWatcher w : watchers) {
            w.onEvent(event);
        }
    }
}
