/*
 * Wraps each observer so it passes on only values set after it subscribed: the value LiveData
 * replays to a new observer arrives while the count still equals the one seen at subscription.
 */
package com.duowan.makefriends.framework.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** A SafeLiveData for events: an observer gets only the values set after it began to observe, not the last one. */
open class NoStickySafeLiveData<T> : SafeLiveData<T>() {
    private var sets = 0
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()

    override fun setValue(value: T) {
        // Off the main thread SafeLiveData posts the value, so counting only on the main thread
        // counts each value once.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) sets++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val seen = sets
        val wrapper = Observer<T> { if (sets > seen) observer.onChanged(it) }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            wrappers.values.remove(observer)
            super.removeObserver(observer)
        }
    }
}
