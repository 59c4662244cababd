package com.duowan.makefriends.framework.coroutine

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs tasks one at a time: a task launched while another runs waits for it to end. */
class CoroutineMutexTasker {
    private val mutex = Mutex()

    suspend fun launch(task: suspend () -> Unit) {
        mutex.withLock { task() }
    }
}
