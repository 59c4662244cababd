/*
 * Collects values sent through emit into buffer and passes them to onFlush in batches, at most
 * once per timeoutMillis window. startReceive runs the receive loop, and onFlush gets a copy so
 * buffer can be cleared right after.
 */
package core.coroutine.channel

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

class BufferTask<E>(
    val channel: Channel<E>,
    val buffer: MutableList<E>,
    val timeoutMillis: Long,
    val onFlush: (List<E>) -> Unit
) {
    /**
     * Only startReceive drains the channel, so a full channel makes this suspend until it runs.
     */
    suspend fun emit(value: E) {
        channel.send(value)
    }

    suspend fun startReceive() {
        var lastFlushTime = System.currentTimeMillis()

        // フラッシュ時刻を記録
        while (true) {
            lastFlushTime = System.currentTimeMillis()

            // A positive timeout waits once for a first element, then moves to the timed loop.
            // Zero or less flushes each element alone and never leaves this loop.
            if (timeoutMillis > 0) {
                withTimeoutOrNull(timeoutMillis) {
                    buffer.add(channel.receive())
                }
                break
            } else {
                buffer.add(channel.receive())
                if (buffer.isNotEmpty()) {
                    onFlush(buffer.toMutableList())
                    buffer.clear()
                }
            }
        }

        while (true) {
            // With timeoutMillis 1000 and 300 ms since the last flush, nothing is flushed and the
            // receive below waits at most 700 ms.
            var elapsedTime = System.currentTimeMillis() - lastFlushTime

            // 最後のフラッシュからtimeoutMillis以上経っている場合
            while (elapsedTime >= timeoutMillis) {
                // バッファをフラッシュ
                if (buffer.isNotEmpty()) {
                    onFlush(buffer.toMutableList())
                    buffer.clear()
                }
                // フラッシュ時刻を更新
                lastFlushTime = System.currentTimeMillis()

                // 最終フラッシュからtimeoutMillis以上経過しているので更新
                elapsedTime = 0L
            }

            // 残り(timeoutMillis - 経過時間)だけ待機
            val remainingTime = timeoutMillis - elapsedTime
            // A timeout yields null and loses nothing. The loop then checks the window again.
            withTimeoutOrNull(remainingTime) {
                buffer.add(channel.receive())
            }
        }
    }
}
