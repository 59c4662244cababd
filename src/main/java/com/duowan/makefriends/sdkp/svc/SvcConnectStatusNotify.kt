/*
 * Maps SDK channel-state events onto `SvcApi` and stores each raw state. State 2 is the only value
 * that sets ready, runs `readyCallbacks` and the login-gated ready callbacks, reports the one-shot
 * metric and broadcasts ready true. Any other state clears ready and broadcasts false, and state 5
 * also reports the one-shot connected metric. Every event is then forwarded to `SvcApi.notifier`.
 */
package com.duowan.makefriends.sdkp.svc

import com.duowan.makefriends.common.network.SvcStatusChangeNotify

import base.log.Logger

import core.svcsdk.api.SvcEvents
import app.core.service.ServiceLocator

/**
 * 信令(svc)链接状态通知
 */

object SvcConnectStatusNotify : Function1<SvcEvents.ChannelState, Unit> {
    override fun invoke(evt: SvcEvents.ChannelState) {
        Logger.info(SvcApi.TAG, "onSvcChannelState ${evt.state}")
        SvcApi.channelState = evt.state
        if (evt.state == 2) {
            SvcApi.svcReady = true
            SvcApi.readyCallbacks.forEach { call ->
                call.invoke()
            }
            SvcApi.tryEmitSvcReadyWithLogin()
            SvcApi.notifySvcReadyResult()
            ServiceLocator.callback(SvcStatusChangeNotify.SvcReadyNotify::class.java).onSvcReady(true)
        } else {
            if (evt.state == 5) {
                SvcApi.notifySvcConnected()
            }
            SvcApi.svcReady = false
            ServiceLocator.callback(SvcStatusChangeNotify.SvcReadyNotify::class.java).onSvcReady(false)
        }
        SvcApi.notifier.notifyChannelState(evt.state)
    }
}
