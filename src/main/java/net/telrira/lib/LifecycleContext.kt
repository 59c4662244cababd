package net.telrira.lib

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/** The context a screen's coroutines run with: failures are logged, not thrown. */
fun lifecycleContext(): CoroutineContext = defaultExceptionHandler()

/** The context of coroutines outside a screen's own work: failures are logged, not thrown. */
fun defaultCoroutineContext(): CoroutineContext = defaultExceptionHandler()

/** The dispatcher of a screen's own work, which touches its views: the main thread. */
val lifecycleDispatcher: CoroutineContext get() = Dispatchers.Main
