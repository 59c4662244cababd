package lib.coroutine.scope

import base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide scope: lives as long as the process; a failed job is logged and ends alone. */
val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default +
        CoroutineExceptionHandler { _, e -> Logger.error("appScope", "job failed", e) })
