package com.duowan.makefriends.imbridge;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider;
import com.hummer.im.HMR;
import com.hummer.im.model.chat.Message;
import com.hummer.im.model.id.ChatRoom;
import com.hummer.im.model.id.Identity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.common.core.sdk.config.AppConfig;
import app.context.AppContextHolder;
import app.core.service.ServiceLocator;
import app.msg.helper.MsgUtil;
import base.log.Logger;

/**
 * The bridge to the IM SDK: room chat goes out through it, and the messages other users send to
 * the signed-in user come in through it to the IM store.
 */
public class ImBridgeImpl implements IImBridgeProvider, HMR.MessageListener {

    /** How long a sign-in waits for the IM service's answer. */
    private static final long LOGIN_WAIT_SECONDS = 10;
    private volatile boolean started;

    @Override
    public void initImBridge() {
        Logger.info("ImBridge", "initImBridge");
        HMR.init(AppContextHolder.getContext(), AppConfig.getAppId());
        HMR.addMessageListener(this);
        started = true;
    }

    @Override
    public void sendMessage(Message message) {
        HMR.sendMessage(message);
    }

    /** Waits for the IM service's answer; before the SDK is started (privacy terms pending) there is none. */
    @Override
    public boolean loginHMR(long uid) {
        Logger.info("ImBridge", "loginHMR %d", uid);
        if (!started) {
            return false;
        }
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        HMR.login(uid, new HMR.Completion() {
            @Override
            public void onSuccess() {
                done.complete(true);
            }

            @Override
            public void onFailed(int code, String desc) {
                Logger.warn("ImBridge", "loginHMR failed %d %s", code, desc);
                done.complete(false);
            }
        });
        try {
            return done.get(LOGIN_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.warn("ImBridge", "loginHMR no answer %s", e.toString());
            return false;
        }
    }

    @Override
    public void leaveRoom(long roomId) {
        Logger.info("ImBridge", "leaveRoom %d", roomId);
        HMR.leave(new ChatRoom(roomId));
    }

    /** An image message's text holds its url in an image tag ([dyimg]url[/dyimg]). */
    @Override
    public String trimImageUrl(String content) {
        return content == null ? null : MsgUtil.extractImageUrl(content);
    }

    @Override
    public void leaveRoomSync(long roomId) {
        leaveRoom(roomId);
    }

    /** A message from another user: kept in the IM store as that user's chat, read if that chat is open. */
    @Override
    public void onMessageReceived(Message message) {
        ImMessage received = MsgUtil.createChatImMessage(message.timestamp, message.sender.id, message.timestamp, message.content.text);
        received.hmrId = message.uuid;
        ServiceLocator.get(IImRepository.class).saveImMessage(received);
    }

    @Override
    public void onMessageRecalled(Identity sender, String uuid) {
        ServiceLocator.get(IImRepository.class).reCallMessage(sender.id, uuid);
    }
}
