package com.duowan.makefriends.framework.callback

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Passes an answer on to callback while owner lives (on the main thread when onMain); an answer
 * that comes after owner was destroyed is dropped.
 */
class LifecycleQCallback<T>(
    private val owner: LifecycleOwner,
    private val onMain: Boolean,
    private val callback: Callback<T>
) : Callback<T> {
    override fun onCall(t: T) {
        val deliver = Runnable {
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) callback.onCall(t)
        }
        if (onMain && Looper.myLooper() != Looper.getMainLooper()) Handler(Looper.getMainLooper()).post(deliver) else deliver.run()
    }
}
