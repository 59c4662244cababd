package base.coroutine.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** App-wide coroutine scopes; a failing child does not cancel its siblings. */
object Scopes {
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun io(): CoroutineScope = io
}
