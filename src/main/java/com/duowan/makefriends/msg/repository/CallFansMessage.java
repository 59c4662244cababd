/*
 * Turns an incoming call-fans JSON payload into a Message that carries the host's room and profile
 * details. newCallFansMessage sets the sender uid and message id, then parseMsgText fills the rest
 * from the text, and the factory returns null if parsing fails, so callers get either a parsed
 * message or nothing. The overrides fix this message to chat type 0, never forbidden and never
 * from a fake peer.
 */
package com.duowan.makefriends.msg.repository;

import androidx.annotation.Nullable;

import com.duowan.makefriends.ActivityLifecycleCallbacksHelper;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.framework.util.FP;

import org.json.JSONObject;

/**
 *  喊粉丝数据消息
 */

public class CallFansMessage extends Message {

    public static final String KEY_ROOM_SID = "sid";
    public static final String KEY_ROOM_SSID = "ssid";
    public static final String KEY_ROOM_NAME = "roomName";
    public static final String KEY_NICK_NAME = "nickName";
    public static final String KEY_LOGO = "logo";

    public int type;                //命令类型
    public long msgId;              //消息id
    public long uid;                //主播uid
    public long sid;                //主播房间sid
    public long ssid;               //主播房间ssid
    public String nickName;         //主播昵称
    public String logo;             //主播封面
    public String roomName;         //房间名称
    public String hmrId;

    @Nullable
    public static CallFansMessage newCallFansMessage(long uid, long msgId, String msgText) {
        CallFansMessage msg = new CallFansMessage();
        msg.uid = uid;
        msg.msgId = msgId;
        // Any parse failure discards the half-filled object: text without data.roomName yields
        // null even though uid and msgId were already set.
        if (msg.parseMsgText(msgText)) {
            return msg;
        }
        return null;
    }

    //解析接收消息数据
    private boolean parseMsgText(String msgText) {
        // type, data, roomName, sid and ssid are required and throw when missing or of the wrong
        // type; nickName and logo use opt and fall back to empty strings.
        try {
            JSONObject root = new JSONObject(msgText);
            type = root.getInt("type");
            JSONObject data = root.getJSONObject("data");
            nickName = data.optString(KEY_NICK_NAME);
            roomName = data.getString(KEY_ROOM_NAME);
            sid = data.getLong(KEY_ROOM_SID);
            ssid = data.getLong(KEY_ROOM_SSID);
            logo = data.optString(KEY_LOGO);
            return true;
        } catch (Exception ignor) {
        }
        return false;
    }

    @Override
    public String getNick() {
        return nickName;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public boolean isNeedName() {
        // True exactly when the parsed nickname is empty, which is the case when data has no
        // nickName.
        return FP.isEmptyText(nickName);
    }

    @Override
    public boolean shouldPush() {
        // Pushes only when the lifecycle helper's check returns false.
        return !ActivityLifecycleCallbacksHelper.INSTANCE.check();
    }

    @Override
    public int getChatType() {
        return 0;
    }

    @Override
    public boolean isForbidden(boolean encrypt) {
        return false;
    }

    @Override
    public boolean isPeerFake() {
        return false;
    }
}
