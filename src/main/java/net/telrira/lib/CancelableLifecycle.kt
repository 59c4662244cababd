/*
 * Cancels a Cancelable when a lifecycle reaches the chosen event, then unregisters, and returns
 * the observer so callers can remove it sooner.
 */
package net.telrira.lib

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class CancelableLifecycle {
    fun observe(lifecycleOwner: LifecycleOwner, cancelable: Cancelable, cancelWhenEvent: Lifecycle.Event): LifecycleObserver {
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                // ON_ANY delivers every event, so only the requested one cancels.
                if (event == cancelWhenEvent) {
                    cancelable.cancel()
                    owner.lifecycle.removeObserver(this)
                }
            }
        }
        lifecycleOwner.lifecycle.addSafeObserver(observer)

        return observer
    }
}
