/*
 * Posts each callback's task to the main-thread handler after a delay and keeps it keyed by
 * callback until it runs or is removed; removing it cancels the post.
 */
package app.common.core.feedback.logout

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/** Runs callbacks on the main thread after a delay; a pending one can be removed. */
object LogoutHelper {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = ConcurrentHashMap<LogoutCallback, Runnable>()

    fun runTask(delayMillis: Long, type: Int, callback: LogoutCallback) {
        val task = Runnable {
            pending.remove(callback)
            callback.onResult(false)
        }
        pending[callback] = task
        handler.postDelayed(task, delayMillis)
    }

    fun removeListener(callback: LogoutCallback?, notify: Boolean) {
        // A callback that is null, has already run or was removed returns here without being
        // notified.
        val task = callback?.let { pending.remove(it) } ?: return
        handler.removeCallbacks(task)
        if (notify) {
            callback.onResult(true)
        }
    }
}
