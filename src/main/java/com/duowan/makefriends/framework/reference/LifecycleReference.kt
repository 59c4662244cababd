/*
 * Keeps a value reachable only while its lifecycle lives. The destroy event clears it and removes
 * the observer, so a later get() returns null.
 */
package com.duowan.makefriends.framework.reference

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Holds a value until the given lifecycle is destroyed; after that get() gives null. */
class LifecycleReference<T>(lifecycle: Lifecycle, value: T) : LifecycleEventObserver {
    private var value: T? = value

    init {
        // A lifecycle that is already destroyed sends no more events, so the value is dropped now
        // instead of being observed.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) this.value = null else lifecycle.addObserver(this)
    }

    fun get(): T? = value

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            value = null
            source.lifecycle.removeObserver(this)
        }
    }
}
