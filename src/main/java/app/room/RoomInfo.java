package app.room;

import java.util.ArrayList;
import java.util.List;

/** A room as the room lists show it: its id, name, cover, live status and labels. */
public class RoomInfo {
    public long roomId;
    public String name;
    public String cover;
    public Status status;
    public List<RoomLabel> labels = new ArrayList<>();
    public long onlineCount;
    public boolean locked;
    public String gameName = "";
    public VidInfo vidInfo = new VidInfo();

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

    public List<RoomLabel> getLabels() {
        return labels;
    }

    public long getOnlineCount() {
        return onlineCount;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Never null: a room without a game has an empty name. */
    public String getGameName() {
        return gameName == null ? "" : gameName;
    }

    public VidInfo getVidInfo() {
        return vidInfo;
    }

    /** The room's short number as users see it. */
    public static class VidInfo {
        public long vid;
    }

    /** The room's live state; code 0 is an empty room. */
    public static class Status {
        public int code;

        public int getCode() {
            return code;
        }
    }
}
