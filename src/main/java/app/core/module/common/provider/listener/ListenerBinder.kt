package app.core.module.common.provider.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.core.service.ServiceLocator

/** Registers a callback receiver with ServiceLocator for as long as its owner lives. */
object ListenerBinder {
    fun bind(owner: LifecycleOwner, listener: Any) {
        ServiceLocator.register(listener)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                ServiceLocator.unregister(listener)
            }
        })
    }
}
