package app.util.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import base.task.lib.BackgroundTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread, and hands back to it through the main handler. */
public final class BackgroundExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Handler> NAMED = new ConcurrentHashMap<>();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    /** Starts, once, the named background thread that work of one kind runs on, and returns its handler. */
    public static Handler prepare(String name) {
        return NAMED.computeIfAbsent(name, n -> {
            HandlerThread thread = new HandlerThread(n);
            thread.start();
            return new Handler(thread.getLooper());
        });
    }

    /** Starts a background thread of the caller's own and returns its handler; the caller quits it. */
    public static Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    /** Runs the task's work in the background and hands its result to onSuccess on the main thread. */
    public static <T> void execute(BackgroundTask<T> task) {
        POOL.execute(() -> {
            T result = task.doInBackground();
            MAIN.post(() -> {
                if (!task.isCanceled()) {
                    task.onSuccess(result);
                }
            });
        });
    }

    /** Marks the task canceled, so its result is not delivered; null does nothing. */
    public static void cancel(BackgroundTask<?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    public static Handler getMainHandler() {
        return MAIN;
    }
}
