/*
 * Channel helpers: forEach keeps consuming past failing actions, and toSafeSendChannel wraps a
 * send channel with an optional handler.
 */
package net.telrira.lib

import core.coroutine.channel.SafeSendChannel
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

suspend inline fun <E> ReceiveChannel<E>.forEach(action: (E) -> Unit) {
    for (element in this) {
        // A throw from action goes to the default handler, and the loop moves on to the next
        // element.
        try {
            action(element)
        } catch (e: Throwable) {
            defaultExceptionHandler().handleException(EmptyCoroutineContext, e)
        }
    }
}

fun <E> SendChannel<E>.toSafeSendChannel(exceptionHandler: ((Throwable) -> Unit)? = null): SafeSendChannel<E> {
    return SafeSendChannel(this, exceptionHandler)
}
