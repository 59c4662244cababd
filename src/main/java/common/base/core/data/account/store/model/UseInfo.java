package common.base.core.data.account.store.model;

/** An account saved on this device for switching: who it is and the credential that signs it in. */
public class UseInfo {
    private final long uid;
    private final long displayId;
    private final String nickname;
    private final String portrait;
    private final String credit;

    public UseInfo(long uid, long displayId, String nickname, String portrait, String credit) {
        this.uid = uid;
        this.displayId = displayId;
        this.nickname = nickname;
        this.portrait = portrait;
        this.credit = credit;
    }

    public long uid() {
        return uid;
    }

    /** The id shown to users. */
    public long displayId() {
        return displayId;
    }

    public String nickname() {
        return nickname;
    }

    public String portrait() {
        return portrait;
    }

    public String credit() {
        return credit;
    }
}
