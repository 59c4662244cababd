package app.util.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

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

    public static Handler getMainHandler() {
        return MAIN;
    }
}
