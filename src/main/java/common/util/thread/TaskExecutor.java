package common.util.thread;

import app.util.executor.BackgroundExecutor;

/** Runs a task on a background thread. */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
