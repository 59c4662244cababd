package com.duowan.makefriends.common.provider.im.msg;

import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONObject;

/**
 * One IM message with a peer, stored in the per-user message table. id is the row id; msgId is the
 * message's own id and hmrId its unique id on the IM service.
 */
@DatabaseTable
public class ImMessage {
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(index = true)
    public long msgId;
    @DatabaseField(index = true)
    public long uid;
    @DatabaseField(index = true)
    public long sendTime;
    @DatabaseField
    public String msgText;
    @DatabaseField
    public String content;
    @DatabaseField
    public int status;
    @DatabaseField
    public int readStatus;
    @DatabaseField(index = true)
    public boolean isRead;
    @DatabaseField
    public boolean isSendByMe;
    @DatabaseField(index = true)
    public int fakeType;
    @DatabaseField
    public int msgType;
    @DatabaseField
    public int fromSource;
    @DatabaseField
    public String fromInfo;
    @DatabaseField(index = true)
    public String hmrId;
    @DatabaseField
    public String serverMsgId;

    /** Set by the sender for a message that opens no session of its own. */
    public boolean isIgnoreSession;
    /** Set by the sender for a message whose new session goes to the no-reply list. */
    public boolean saveToNoreplyList;

    /**
     * A message whose text is JSON takes its type, display text ("msg") and fake flag from it; plain
     * text is a NORMAL message showing that text.
     */
    public static ImMessage newImMessage(long msgId, long uid, long sendTime, String text) {
        ImMessage message = new ImMessage();
        message.msgId = msgId;
        message.uid = uid;
        message.sendTime = sendTime;
        message.msgText = text;
        message.msgType = ImMsgType.NORMAL.getTypeValue();
        message.content = text;
        try {
            JSONObject json = new JSONObject(text);
            message.msgType = json.optInt("type", message.msgType);
            message.content = json.optString("msg");
            message.fakeType = json.optInt("fake") == Message.FakeFlag.FAKE
                    ? Message.FakeType.TYPE_ALT : Message.FakeType.TYPE_DEFAULT;
        } catch (Exception notJson) {
            // plain text
        }
        return message;
    }

    /** Copies every stored field and flag of other into this message. */
    public void clone(ImMessage other) {
        id = other.id;
        msgId = other.msgId;
        uid = other.uid;
        sendTime = other.sendTime;
        msgText = other.msgText;
        content = other.content;
        status = other.status;
        readStatus = other.readStatus;
        isRead = other.isRead;
        isSendByMe = other.isSendByMe;
        fakeType = other.fakeType;
        msgType = other.msgType;
        fromSource = other.fromSource;
        fromInfo = other.fromInfo;
        hmrId = other.hmrId;
        serverMsgId = other.serverMsgId;
        isIgnoreSession = other.isIgnoreSession;
        saveToNoreplyList = other.saveToNoreplyList;
    }

    public long getId() {
        return id;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getUid() {
        return uid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getMsgText() {
        return msgText;
    }

    public int getFakeType() {
        return fakeType;
    }

    public void setFakeType(int fakeType) {
        this.fakeType = fakeType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isSendByMe() {
        return isSendByMe;
    }

    public void setIsSendByMe(boolean isSendByMe) {
        this.isSendByMe = isSendByMe;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getFromSource() {
        return fromSource;
    }

    public void setFromInfo(String fromInfo) {
        this.fromInfo = fromInfo;
    }

    public String getUniqueMsgId() {
        return hmrId;
    }
}
