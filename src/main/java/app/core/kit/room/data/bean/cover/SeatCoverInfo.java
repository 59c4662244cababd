package app.core.kit.room.data.bean.cover;

/** A layer laid over a user's seat: whose seat, and the image shown on it. */
public class SeatCoverInfo {
    private final long uid;
    private final String coverUrl;

    public SeatCoverInfo(long uid, String coverUrl) {
        this.uid = uid;
        this.coverUrl = coverUrl;
    }

    public long getUid() {
        return uid;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
