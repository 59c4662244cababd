package async.main.thread

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThreadRunner {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: () -> Unit) {
        handler.post(task)
    }
}
