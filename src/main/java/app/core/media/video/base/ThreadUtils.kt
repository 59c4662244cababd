package app.core.media.video.base

import android.os.Handler
import android.os.Looper

/** Runs work on a handler's thread (or the main thread): at once when already there, else posted. */
object ThreadUtils {
    private val main = Handler(Looper.getMainLooper())

    fun runOn(handler: Handler, block: () -> Unit) {
        if (Looper.myLooper() == handler.looper) block() else handler.post(block)
    }

    @JvmStatic
    fun runOnUiThread(task: Runnable) = runOn(main) { task.run() }
}
