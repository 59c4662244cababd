// Stand-in for the svc SDK's login outlet: hands the events a run or test delivers to its watchers.
package com.dwsvc.outlet;

import com.dwsvc.base.IWatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.svcsdk.event.BaseEvent;

public class ILogin {
    private final List<IWatcher> watchers = new CopyOnWriteArrayList<>();

    public void watch(IWatcher watcher) {
        watchers.add(watcher);
    }

    public void deliver(BaseEvent event) {
        for (IWatcher w : watchers) {
            w.onEvent(event);
        }
    }
}
