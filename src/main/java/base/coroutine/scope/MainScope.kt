package base.coroutine.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/** The app-wide scope whose coroutines run on the main thread. */
fun go2Main(): CoroutineScope = mainScope
