package com.duowan.makefriends.imbridge;

import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.hummer.im.model.chat.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import base.log.Logger;

/** Stand-in for the bridge to the IM SDK, which this build does not have. */
public class ImBridgeImpl implements IImBridgeProvider {

    /** The messages sent, in order. */
    public final List<Message> sent = new CopyOnWriteArrayList<>();

    @Override
    public void initImBridge() {
        Logger.info("ImBridge", "initImBridge");
    }

    @Override
    public void sendMessage(Message message) {
        sent.add(message);
    }

    /** There is no IM service to sign in to; the sign-in is taken as done. */
    @Override
    public boolean loginHMR(long uid) {
        Logger.info("ImBridge", "loginHMR %d", uid);
        return true;
    }

    @Override
    public void leaveRoom(long roomId) {
        Logger.info("ImBridge", "leaveRoom %d", roomId);
    }

    /** An image message's text holds its url in an image tag ([dyimg]url[/dyimg]). */
    @Override
    public String trimImageUrl(String content) {
        return content == null ? null : app.msg.helper.MsgUtil.extractImageUrl(content);
    }

    @Override
    public void leaveRoomSync(long roomId) {
        leaveRoom(roomId);
    }
}
