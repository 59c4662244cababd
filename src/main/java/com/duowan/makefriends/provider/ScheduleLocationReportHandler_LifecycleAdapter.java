/*
 * Forwards lifecycle events from an owner to the wrapped handler: ON_RESUME calls onResume and
 * ON_DESTROY calls onDestroy. Other events, and the catch-all onAny pass, call nothing.
 */
package com.duowan.makefriends.provider;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ScheduleLocationReportHandler_LifecycleAdapter implements GeneratedAdapter {

    public final ScheduleLocationReportHandler handler;

    public ScheduleLocationReportHandler_LifecycleAdapter(ScheduleLocationReportHandler receiver) {
        this.handler = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a logger, each call runs only if approveCall allows it; without a logger the call
        // always runs.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                handler.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                handler.onDestroy();
            }
            return;
        }
    }
}
