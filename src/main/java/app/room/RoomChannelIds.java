package app.room;

/** The channel ids of a room: its sub-channel, top channel (the room id) and sub-sid. */
public final class RoomChannelIds {
    public final long subSid;
    public final long sid;
    public final long ssid;
    public final long roomId;

    public RoomChannelIds(long subSid, long sid, long ssid) {
        this.subSid = subSid;
        this.sid = sid;
        this.ssid = ssid;
        this.roomId = sid;
    }
}
