/*
 * Writes SDK login events to `SvcApi.logger`: `LogEvent` messages as they are, and any other
 * event, null included, through its string form. Nothing is written while the logger is null.
 */
package com.duowan.makefriends.sdkp.svc

import com.dwsvc.base.IWatcher

import core.svcsdk.api.LoginEvents
import core.svcsdk.event.BaseEvent

object SvcWatcher : IWatcher {
    override fun onEvent(event: BaseEvent?) {
        if (event is LoginEvents.LogEvent) {
            SvcApi.logger?.info(event.message)
        } else {
            SvcApi.logger?.info("event======$event")
        }
    }
}
