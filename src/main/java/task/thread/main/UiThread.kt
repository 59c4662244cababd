package task.thread.main

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread, after what is already queued there. */
object UiThread {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: () -> Unit) {
        handler.post(task)
    }
}
