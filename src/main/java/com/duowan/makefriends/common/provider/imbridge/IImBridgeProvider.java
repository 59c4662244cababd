package com.duowan.makefriends.common.provider.imbridge;

import com.hummer.im.model.chat.Message;

/** The bridge to the IM SDK. */
public interface IImBridgeProvider {

    void initImBridge();

    void sendMessage(Message message);

    /** Signs uid in to the IM service that carries room chat; false when it failed. */
    boolean loginHMR(long uid);

    /** Leaves the IM chat room of a voice channel; the Sync form returns once it is left. */
    void leaveRoom(long roomId);

    void leaveRoomSync(long roomId);

    /** The url of the image that an image message's text carries, or null when it carries none. */
    String trimImageUrl(String content);
}
