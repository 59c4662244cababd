/*
 * Persists chat sessions as ORMLite rows, one per peer uid and fake flag, each optionally linked
 * to an ImMessage through a foreign field. The string key id has the form uid_fake and is rebuilt
 * by both setUid and setFake, so it matches buildId only after both values are set. The draft,
 * extra and session type are stored alongside.
 */
package com.duowan.makefriends.msg.repository;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.base.lib.data.session.BaseSession;

@DatabaseTable
public class ImSession extends BaseSession {

    @DatabaseField(id = true)
    public String id;  // composite id with uid_fake

    @DatabaseField(index = true)
    private long uid;

    @DatabaseField(index = true)
    private int fake;

    @DatabaseField
    private String extra;

    @DatabaseField
    private String draft;

    @DatabaseField(index = true)
    private int sessionType = 0;
    @DatabaseField(foreign = true)
    private ImMessage imMessage;

    /**
     * Uses the same key format as updateId, e.g. uid 1001 with fake 1 gives "1001_1", so callers
     * can build a lookup key without loading the session.
     */
    public static String buildId(long uid, int fake) {
        return uid + "_" + fake;
    }

    public ImMessage getImMessage() {
        return imMessage;
    }

    public void setUid(long uid) {
        this.uid = uid;
        updateId();
    }

    public String getExtra() {
        return extra;
    }

    public long getUid() {
        return uid;
    }

    public void setImMessage(ImMessage imMessage) {
        this.imMessage = imMessage;
    }

    public final void updateId() {
        id = uid + "_" + fake;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getFake() {
        return fake;
    }

    public void setFake(int fake) {
        this.fake = fake;
        updateId();
    }

    public String getId() {
        return id;
    }

    public String getDraft() {
        return draft;
    }

    // if no save should return 0
    public long getImMessageId() {
        // A session with no linked message reports 0 here and in getImMessageSendTime instead of
        // throwing.
        if (imMessage == null) return 0;
        return imMessage.getId();
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getImMessageSendTime() {
        if (imMessage == null) return 0;
        return imMessage.getSendTime();
    }
}
