package com.duowan.makefriends.provider

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.core.service.ServiceLocator
import app.feedback.LocationLogic
import com.duowan.makefriends.common.provider.app.ILocationApi

/**
 * Observes a screen: each resume takes a new location fix when location is open and the last fix
 * was asked for at least LocationLogic's interval ago; destroy releases the location client.
 */
class ScheduleLocationReportHandler : LifecycleObserver {
    private var lastStart = 0L

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val logic = LocationLogic.getInstance()
        val now = SystemClock.elapsedRealtime()
        if ((lastStart == 0L || now - lastStart >= logic.locationInterval) && ServiceLocator.get(ILocationApi::class.java).isLocationOpen()) {
            lastStart = now
            logic.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LocationLogic.getInstance().release()
    }
}
