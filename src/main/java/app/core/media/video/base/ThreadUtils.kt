package app.core.media.video.base

import android.os.Handler
import android.os.Looper

/** Runs work on a handler's thread: at once when already there, else posted. */
object ThreadUtils {
    fun runOn(handler: Handler, block: () -> Unit) {
        if (Looper.myLooper() == handler.looper) block() else handler.post(block)
    }
}
