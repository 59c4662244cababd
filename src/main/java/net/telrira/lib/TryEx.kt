package net.telrira.lib

import base.log.Logger
import kotlin.coroutines.cancellation.CancellationException

/** Runs block; an exception is logged and gives null. */
inline fun <T> tryEx(block: () -> T): T? = try {
    block()
} catch (e: Exception) {
    Logger.error("tryEx", "caught", e)
    null
}

/** tryEx for suspending blocks; cancellation still propagates. */
suspend inline fun <T> tryExAwait(block: suspend () -> T): T? = try {
    block()
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Logger.error("tryExAwait", "caught", e)
    null
}
