/*
 * Checks that BufferTask, with a 1000 ms window, gathers emitted values and hands them to its
 * flush callback as one list per window, with a receiver coroutine running in real time.
 */
package core.coroutine.channel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class BufferTaskTest {

    @Test
    fun elementsSentWithinOneWindowAreFlushedTogetherAndLaterOnesApart() = runBlocking {
        val flushed = CopyOnWriteArrayList<List<Int>>()
        // The unlimited channel means emit never suspends. The callback runs on the Default
        // dispatcher, so batches go into a thread-safe list.
        val task = BufferTask(Channel(Channel.UNLIMITED), mutableListOf(), 1000) { flushed.add(it) }
        val receiver = launch(Dispatchers.Default) { task.startReceive() }
        task.emit(1)
        task.emit(2)
        task.emit(3)
        delay(500)
        // At 500 ms the first window is still open, so nothing has been flushed.
        assertEquals(emptyList<List<Int>>(), flushed.toList())
        delay(1000)
        assertEquals(listOf(listOf(1, 2, 3)), flushed.toList())

        // Sent half-way through the second window, away from its end.
        task.emit(4)
        // Waits up to 5 s for the second batch, then stops the receiver so runBlocking can return.
        withTimeoutOrNull(5000) { while (flushed.size < 2) delay(50) }
        receiver.cancel()
        assertEquals(listOf(listOf(1, 2, 3), listOf(4)), flushed.toList())
    }
}
