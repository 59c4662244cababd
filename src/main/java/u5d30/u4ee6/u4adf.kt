package u5d30.u4ee6

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Coroutine context elements that callers add when they launch; the scope supplies the dispatcher. */
object u4adf {
    @JvmStatic
    fun 崌(): CoroutineContext = EmptyCoroutineContext

    /** The context of background (IO) work, such as writing settings. */
    @JvmStatic
    fun 婍(): CoroutineContext = Dispatchers.IO
}
