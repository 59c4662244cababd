package com.duowan.makefriends.common.provider.relation.data;

/** State of a friend request: waiting, accepted or ignored. */
public enum FriendMessageStatus {
    MessagePending(0),
    MessageVerifyOk(1),
    MessageIgnore(2);

    private final int value;

    FriendMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
