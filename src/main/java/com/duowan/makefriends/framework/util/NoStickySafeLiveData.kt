package com.duowan.makefriends.framework.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.duowan.makefriends.framework.viewmodel.SafeLiveData

/** A SafeLiveData for events: an observer gets only the values set after it began to observe, not the last one. */
open class NoStickySafeLiveData<T> : SafeLiveData<T>() {
    private var sets = 0

    override fun setValue(value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) sets++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val seen = sets
        super.observe(owner, Observer<T> { if (sets > seen) observer.onChanged(it) })
    }
}
