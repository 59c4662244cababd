package coroutine.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's coroutines run on. */
object CoroutineDispatchers {
    @JvmStatic
    fun main(): CoroutineDispatcher = Dispatchers.Main

    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
