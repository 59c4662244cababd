package net.telrira.lib

import base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler

/** Logs what a coroutine or a loop over a channel failed with, and lets the work go on. */
fun defaultExceptionHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
    Logger.error("telrira", "uncaught in coroutine", e)
}
