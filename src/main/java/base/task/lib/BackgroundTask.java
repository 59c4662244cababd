package base.task.lib;

/**
 * Work that BackgroundExecutor runs off the main thread; its result is handed to onSuccess on the
 * main thread unless the task was cancelled first.
 */
public abstract class BackgroundTask<T> {
    private volatile boolean canceled;

    public abstract T doInBackground();

    public abstract void onSuccess(T result);

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
