package base.app.core.module.request;

import app.feedback.callback.ResultCallback;

/** A request's callback held for an owner (a page), which drops it when it goes; carries the reply. */
public class RequestCallback extends ResultCallback {
    public RequestCallback(Object owner) {
        super(owner);
    }

    public RequestCallback(Object owner, int key) {
        super(owner);
    }

    @Override
    public void onResult(boolean success) {
    }
}
