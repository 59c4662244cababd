package app.feedback.im.session.data.model;

/** Marks how far a session was seen: id is the row id of its newest message then. */
public class SessionKey {
    public long id;

    public SessionKey(long id) {
        this.id = id;
    }
}
