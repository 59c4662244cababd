package sdk.protocol.turnover.util.seq

import java.util.concurrent.atomic.AtomicLong

/** Context ids for turnover requests: one more on each call. */
object SeqUtil {
    private val seq = AtomicLong()

    fun increaseSeqId(): String = seq.incrementAndGet().toString()
}
