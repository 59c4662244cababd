package com.duowan.makefriends.common.provider.imbridge.data;

import com.duowan.makefriends.common.provider.imbridge.Message;

/** Delivery states stored in a message's status column. */
public enum ImMsgState {
    EImMsgStateOutgoingArrived(Message.SendStatus.SUCCESS);

    private final int value;

    ImMsgState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
