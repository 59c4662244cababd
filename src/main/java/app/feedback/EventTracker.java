package app.feedback;

import base.log.Logger;

/** Counts named user events for statistics. */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String eventId) {
        Logger.info("EventTracker", "event %s", eventId);
    }
}
