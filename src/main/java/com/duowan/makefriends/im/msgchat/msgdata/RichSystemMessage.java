package com.duowan.makefriends.im.msgchat.msgdata;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;

import org.json.JSONObject;

/** System notices with rich text, sent into a chat by the service. */
public class RichSystemMessage {

    /** True for a rich system message whose JSON asks not to touch the session ("ignoreSession": true). */
    public static boolean ignoreSessionUpdate(ImMessage message) {
        if (message.getMsgType() != ImMsgType.RICH_SYSTEM_MSG.getTypeValue()) {
            return false;
        }
        try {
            return new JSONObject(message.getMsgText()).optBoolean("ignoreSession");
        } catch (Exception e) {
            return false;
        }
    }
}
