package app.feedback.callback;

/** Told once whether a request succeeded. */
public abstract class ResultCallback {
    public abstract void onResult(boolean success);
}
