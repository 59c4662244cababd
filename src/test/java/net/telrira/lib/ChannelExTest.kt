/*
 * Covers channel and lifecycle helpers. A wrapper's offer hands a closed-channel failure to a
 * handler instead of throwing. forEach keeps draining when the action throws for one element.
 * CancelableLifecycle cancels a Cancelable at a chosen lifecycle event of an owner. Lifecycle
 * events are driven by hand through a LifecycleRegistry.
 */
package net.telrira.lib

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelExTest {

    @Test
    fun forEachGoesOnPastAFailingElementAndSafeSendReportsAClosedChannel() = runBlocking {
        val channel = Channel<Int>(Channel.UNLIMITED)
        val failures = mutableListOf<Throwable>()
        val safe = channel.toSafeSendChannel { failures.add(it) }
        assertTrue(safe.offer(1))
        assertTrue(safe.offer(2))
        assertTrue(safe.offer(3))
        channel.close()
        // After close, offer returns false and the handler gets exactly one
        // ClosedSendChannelException instead of it reaching the caller.
        assertFalse(safe.offer(4))
        assertTrue(failures.single() is ClosedSendChannelException)

        val seen = mutableListOf<Int>()
        // The channel is closed, so forEach ends after draining 1, 2 and 3. The throw on 2 skips
        // only that element.
        channel.forEach {
            if (it == 2) throw IllegalStateException("bad element")
            seen.add(it)
        }
        assertEquals(listOf(1, 3), seen)
    }

    @Test
    fun cancelableIsCancelledOnceAtTheChosenEvent() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        var cancels = 0
        // Cancelled once, even though ON_STOP is reached twice.
        CancelableLifecycle().observe(owner, object : Cancelable {
            override fun cancel() {
                cancels++
            }
        }, Lifecycle.Event.ON_STOP)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertEquals(0, cancels)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(1, cancels)
        // A restart followed by a second stop does not cancel again.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(1, cancels)

        // Observed from a worker thread, the observer is added on the main thread.
        var late = 0
        // LifecycleRegistry checks that observers are added on the main thread, so the add started
        // here must run on the main looper before ON_DESTROY.
        val worker = Thread {
            CancelableLifecycle().observe(owner, object : Cancelable {
                override fun cancel() {
                    late++
                }
            }, Lifecycle.Event.ON_DESTROY)
        }
        worker.start()
        worker.join()
        // Runs the posted add, so the observer is in place when ON_DESTROY arrives.
        shadowOf(Looper.getMainLooper()).idle()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertEquals(1, late)
    }
}
