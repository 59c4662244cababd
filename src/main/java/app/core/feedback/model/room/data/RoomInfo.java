package app.core.feedback.model.room.data;

/** A voice room as a list shows it: its id, name and lock. */
public class RoomInfo {
    public static class RoomBase {
        public long roomId;
    }

    private final RoomBase roomBase = new RoomBase();
    private String roomName;
    private boolean locked;

    public RoomInfo(long roomId, String roomName, boolean locked) {
        roomBase.roomId = roomId;
        this.roomName = roomName;
        this.locked = locked;
    }

    public RoomBase getRoomBase() {
        return roomBase;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isLocked() {
        return locked;
    }
}
