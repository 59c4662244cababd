/*
 * Receives SDK data events (message 1) on the `YYSdkHandlerThread` looper and hands each payload
 * to every registered data callback, skipping app ids `svcClient` owns. When metrics are enabled
 * it times that loop and warns past 100 ms; for example, start 5000 and end 5150 gives 150.
 */
package com.duowan.makefriends.sdkp.svc

import android.os.SystemClock
import com.duowan.makefriends.framework.appinfo.AppInfo
import com.duowan.makefriends.sdkp.thread.YYSdkHandlerThread
import com.dw.mobile.YYHandler

import base.log.Logger

import core.svcsdk.api.SvcEvents

class SvcDataHandler : YYHandler(YYSdkHandlerThread.looper()) {
    @YYHandler.MessageHandler(message = 1)
    fun onSvcData(evt: SvcEvents.SvcData) {
        Logger.info(SvcApi.TAG, "onSvcData ${evt.appId} length ${evt.mData.size}")

        if (SvcApi.svcClient?.containsApp(evt.appId) == true) {
            Logger.warn(SvcApi.TAG, "in the list don't handle")
            return
        }

        val trackCosTime = if (AppInfo.metrics.isEnabled()) SystemClock.uptimeMillis() else null

        SvcApi.dataCallbacks.forEach {
            it.invoke(evt.appId, evt.mData)
        }

        trackCosTime?.let{
            val cosTime = SystemClock.uptimeMillis() - trackCosTime
            if (cosTime > 100) {
                Logger.warn(SvcApi.TAG, "onSvcData ${evt.appId} costTime $cosTime ms")
            }
        }
    }
}
