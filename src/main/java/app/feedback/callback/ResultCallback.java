package app.feedback.callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Told once whether a request succeeded, with the reply's data. A callback made for an owner (a
 * page) is dropped when unregister(owner) is called: a reply arriving later is not delivered.
 */
public abstract class ResultCallback {
    private static final Map<Object, List<ResultCallback>> OWNED = new WeakHashMap<>();

    private volatile boolean dropped;
    private Object resultData;

    public ResultCallback() {
    }

    protected ResultCallback(Object owner) {
        synchronized (OWNED) {
            OWNED.computeIfAbsent(owner, o -> new ArrayList<>()).add(this);
        }
    }

    public abstract void onResult(boolean success);

    public Object getResultData() {
        return resultData;
    }

    /** Hands the reply to onResult, unless this callback's owner has gone. */
    public void deliver(boolean success, Object data) {
        if (dropped) {
            return;
        }
        resultData = data;
        onResult(success);
    }

    public static void unregister(Object owner) {
        List<ResultCallback> callbacks;
        synchronized (OWNED) {
            callbacks = OWNED.remove(owner);
        }
        if (callbacks != null) {
            for (ResultCallback callback : callbacks) {
                callback.dropped = true;
            }
        }
    }
}
