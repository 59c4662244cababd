/*
 * 崌 gives an empty coroutine context, adding nothing; 婍 gives Dispatchers.IO.
 */
package u5d30.u4ee6

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object u4adf {
    @JvmStatic
    fun 崌(): CoroutineContext = EmptyCoroutineContext

    @JvmStatic
    fun 婍(): CoroutineContext = Dispatchers.IO
}
