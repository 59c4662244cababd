package infra.concurrent.exec

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread: at once when already there, else posted to it. */
object ThreadUtils {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            main.post(task)
        }
    }
}
