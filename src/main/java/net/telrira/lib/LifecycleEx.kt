package net.telrira.lib

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/** Adds the observer on the main thread, as a Lifecycle requires, whichever thread this is called on. */
fun Lifecycle.addSafeObserver(observer: LifecycleObserver) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        addObserver(observer)
    } else {
        Handler(Looper.getMainLooper()).post { addObserver(observer) }
    }
}
