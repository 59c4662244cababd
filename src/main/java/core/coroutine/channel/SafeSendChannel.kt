package core.coroutine.channel

import kotlinx.coroutines.channels.SendChannel

/** Sends without throwing: an element a full or closed channel refuses is dropped and the cause handed to [exceptionHandler]. */
class SafeSendChannel<E>(private val channel: SendChannel<E>, private val exceptionHandler: ((Throwable) -> Unit)?) {
    fun offer(element: E): Boolean {
        val result = channel.trySend(element)
        result.exceptionOrNull()?.let { exceptionHandler?.invoke(it) }
        return result.isSuccess
    }
}
