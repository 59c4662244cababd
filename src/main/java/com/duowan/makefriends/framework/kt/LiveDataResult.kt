package com.duowan.makefriends.framework.kt

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Hands each value to block while owner lives, until block returns true: the value was handled. */
fun <T> observeWithResult(liveData: LiveData<T>, owner: LifecycleOwner, block: (T?) -> Boolean) {
    liveData.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (block(value)) {
                liveData.removeObserver(this)
            }
        }
    })
}
