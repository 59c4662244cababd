package app.feedback;

import base.log.Logger;

/** Counts named user events for statistics. */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** The event of a home room tab being shown. */
    public String buildEvent(int tabId) {
        return "room_tab_" + tabId;
    }

    public void track(String event) {
        reportEvent(event);
    }

    public void reportEvent(String eventId) {
        Logger.info("EventTracker", "event %s", eventId);
    }
}
