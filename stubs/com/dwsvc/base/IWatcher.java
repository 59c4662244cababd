// Stand-in for the svc SDK's event watcher interface.
package com.dwsvc.base;

import core.svcsdk.event.BaseEvent;

public interface IWatcher {
    void onEvent(BaseEvent event);
}
