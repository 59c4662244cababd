/*
 * Stores friend-request records in an ORMLite table whose text primary key id is derived from the
 * requesting uid. setUid is the only path that assigns id, so without it id stays null. The other
 * setters fill info, timestamp, the read and fake flags, status and extra. status holds one of the
 * STATE_ constants, whose values come from FriendMessageStatus.
 */
package com.duowan.makefriends.msg.repository;

import com.duowan.makefriends.ActivityLifecycleCallbacksHelper;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.common.provider.relation.data.FriendMessageStatus;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FriendMessage extends Message {

    /**
     * Pending, ignored and verified states, taken from FriendMessageStatus so the stored ints
     * match that enum's values.
     */
    public final static int STATE_NORMAL = FriendMessageStatus.MessagePending.getValue();
    public final static int STATE_IGNORE = FriendMessageStatus.MessageIgnore.getValue();
    public final static int STATE_AGREE = FriendMessageStatus.MessageVerifyOk.getValue();

    @DatabaseField(id = true)
    private String id; // id for friendUid

    @DatabaseField(index = true)
    private long uid;

    @DatabaseField
    private String info;

    @DatabaseField(index = true)
    private long timestamp;

    @DatabaseField
    private boolean isRead;

    @DatabaseField
    private boolean fake;

    @DatabaseField
    private int status;

    @DatabaseField
    private String extra;

    /**
     * Uses the decimal uid as the key, e.g. uid 1001 gives id "1001", so a second request from the
     * same user maps to the same primary key.
     */
    private void setId() {
        this.id = String.valueOf(uid);
    }

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public boolean isFake() {
        return fake;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(long uid) {
        this.uid = uid;
        setId();
    }

    @Override
    public String toString() {
        return "FriendMessage{" +
                "id='" + id + '\'' +
                ", uid=" + uid +
                ", info='" + info + '\'' +
                ", timestamp=" + timestamp +
                ", isRead=" + isRead +
                ", fake=" + fake +
                ", status=" + status +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public boolean isNeedName() {
        // Always asks for a name, since the record stores only uid and info and no nickname.
        return true;
    }

    @Override
    public boolean shouldPush() {
        // Pushes exactly when ActivityLifecycleCallbacksHelper.INSTANCE.check() returns true.
        return ActivityLifecycleCallbacksHelper.INSTANCE.check();
    }

    @Override
    public boolean isPeerFake() {
        return false;
    }

    @Override
    public int getChatType() {
        // Chat type 2, distinct from feed messages (4) and call-fans messages (0).
        return 2;
    }

    @Override
    public boolean isForbidden(boolean encrypt) {
        return false;
    }
}
