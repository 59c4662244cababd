package com.duowan.makefriends.common.provider.xunhuanroom.callback

import androidx.lifecycle.Lifecycle

/** An answer callback bound to a lifecycle: once that lifecycle is destroyed the answer is dropped. */
class CallbackLifeCycle<F>(private val lifecycle: Lifecycle, private val callback: F) {
    /** The callback while its lifecycle lives, else null. */
    fun get(): F? = callback.takeIf { lifecycle.currentState != Lifecycle.State.DESTROYED }
}
