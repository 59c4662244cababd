// Stand-in for the svc SDK's handler registry: hands each SDK message to every added handler.
package com.dw.mobile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YYHandlerMgr {
    private final List<YYHandler> handlers = new CopyOnWriteArrayList<>();

    public void add(YYHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void send(int what, Object obj) {
        for (YYHandler h : handlers) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }
}
