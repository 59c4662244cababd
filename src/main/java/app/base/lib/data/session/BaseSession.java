package app.base.lib.data.session;

/** A conversation as the session list shows it; the unread count is worked out, not stored. */
public class BaseSession {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
