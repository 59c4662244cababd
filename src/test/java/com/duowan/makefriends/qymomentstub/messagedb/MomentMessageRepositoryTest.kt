/*
 * Exercises the moment message repository. Each test uses its own signed-in uid (6101, 6102 and
 * 6103), so stored notices do not leak between tests. The tests cover paging by type, unread
 * counts, the read and pay updates, a thirty-day age cutoff, and what queries do when the
 * repository's work queue is full. Async saves and updates are followed directly by Await queries,
 * so the tests rely on the queued work running in submission order.
 */
package com.duowan.makefriends.qymomentstub.messagedb

import app.msg.repository.SignedIn
import com.duowan.makefriends.common.provider.qymoment.data.MomentMessage
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MomentMessageRepositoryTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * The moment id is ten times the message id, so message 2 belongs to moment 20. Every notice
     * starts with needPay true.
     */
    private fun notice(id: Long, time: Long, type: Int = 1) = MomentMessage().apply {
        messageId = id
        timestamp = time
        messageType = type
        momentId = id * 10
        needPay = true
    }

    @Test
    fun noticesArePagedByTypeAndMarkedRead() = runBlocking {
        val moments = SignedIn.`as`(6101L).momentMessageRepository
        val now = System.currentTimeMillis()
        // Messages 1 to 3 are type 1 with rising timestamps. Message 4 is type 2.
        moments.saveMessageAsync(listOf(notice(1, now - 3), notice(2, now - 2), notice(3, now - 1), notice(4, now, 2)))
        // Type-1 notices come newest first (3, 2, 1), and arguments 1, 1, 2 yield 2 and 1. The
        // type-2 notice is not in this list.
        assertEquals(listOf(2L, 1L), moments.getMessageByPageAwait(1, 1, 2)!!.map { it.messageId })
        // Only the three type-1 notices count as unread.
        assertEquals(3L, moments.getUnreadMessageCountAwait(1))

        moments.updateMessageReadAsync(3)
        assertEquals(2L, moments.getUnreadMessageCountAwait(1))
        // This clears needPay on message 2 only, the middle of the newest-first list below.
        moments.updateMessagePayByMomentIdAsync(20)
        assertEquals(listOf(true, false, true),
                moments.getMessageByPageAwait(1, 0, 10)!!.map { it.needPay })
        // Marking type 1 read leaves the type-2 notice unread.
        moments.updateMessageReadByTypeAsync(1)
        assertEquals(0L, moments.getUnreadMessageCountAwait(1))
        assertEquals(1L, moments.getUnreadMessageCountAwait(2))
    }

    @Test
    fun noticesOlderThanThirtyDaysAreLeftOut() = runBlocking {
        val moments = SignedIn.`as`(6102L).momentMessageRepository
        val now = System.currentTimeMillis()
        // The 29-day-old notice is kept. The 31-day-old one is missing from both the page and the
        // unread count.
        moments.saveMessageAsync(listOf(notice(1, now - 29 * day), notice(2, now - 31 * day)))
        assertEquals(listOf(1L), moments.getMessageByPageAwait(1, 0, 10)!!.map { it.messageId })
        assertEquals(1L, moments.getUnreadMessageCountAwait(1))
    }

    @Test
    fun queriesOnAFullQueueAnswerEmptyAtOnce() = runBlocking {
        val moments = SignedIn.`as`(6103L).momentMessageRepository
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        // A save that holds the queue's worker until released, then 100 more that fill the queue.
        moments.saveMessageAsync(object : AbstractList<MomentMessage>() {
            override val size: Int
                get() = 0.also { started.countDown(); release.await() }

            override fun get(index: Int) = throw IndexOutOfBoundsException()
        })
        started.await()
        // With the worker blocked, these saves fill the queue.
        repeat(100) { moments.saveMessageAsync(emptyList()) }
        try {
            // The timeout fails the test instead of hanging it if a query waits behind the blocked
            // worker. A full queue must answer null for the page and 0 for the count.
            withTimeout(5000) {
                assertNull(moments.getMessageByPageAwait(1, 0, 10))
                assertEquals(0L, moments.getUnreadMessageCountAwait(1))
            }
        } finally {
            // The worker is released even when an assertion fails, so it is not left blocked.
            release.countDown()
        }
    }
}
