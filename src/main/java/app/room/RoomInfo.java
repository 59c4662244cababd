package app.room;

import java.util.ArrayList;
import java.util.List;

/** A room as the room lists show it: its id, name, cover, live status and labels. */
public class RoomInfo {
    public long roomId;
    public String name;
    public String cover;
    public Status status;
    public List<Label> labels = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public Status getStatus() {
        return status;
    }

    public List<Label> getLabels() {
        return labels;
    }

    /** The room's live state; code 0 is an empty room. */
    public static class Status {
        public int code;

        public int getCode() {
            return code;
        }
    }

    public static class Label {
        public long id;

        public long getId() {
            return id;
        }
    }
}
