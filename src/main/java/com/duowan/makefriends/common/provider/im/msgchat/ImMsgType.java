package com.duowan.makefriends.common.provider.im.msgchat;

/** The kinds of IM message; typeValue is the "type" carried in a message's JSON and stored with it. */
public enum ImMsgType {
    NORMAL(1),
    AUDIO(3),
    TIP_FRIEND_ADDED(4),
    SYS_NOTICE(5),
    SYS_SUGGEST(6),
    FEED_LIKE(7),
    FEED_COMMENT(8),
    FEED_REPLY(9),
    FEED_VOTE(10),
    MOMENT_MSG(11),
    CP_INVITE_MSG(12),
    IM_FRIEND_INVITE(13),
    RICH_SYSTEM_MSG(14),
    IM_RECALL_SEND_MSG(15),
    IM_GIF_MSG(16),
    IM_IMAGE_LOCK(17),
    IM_AUDIO_LOCK(18),
    INVITE_ROOM_IOS(19),
    IM_CLAIM_MSG(20);

    private final int typeValue;

    ImMsgType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
