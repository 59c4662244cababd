/*
 * Posts tasks to the main thread through one Handler bound to the main Looper, created when the
 * class loads.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainDelayed(Runnable task, long delayMillis) {
        // A null task is dropped silently and never reaches postDelayed.
        if (task == null) {
            return;
        }
        mainHandler.postDelayed(task, delayMillis);
    }

}
