package com.duowan.makefriends.common.protocol.nano;

/** Messages of the friend square service. */
public final class XhFriendSquare {
    private XhFriendSquare() {
    }

    /** A play tag shown on a play-with row. */
    public static final class PlayTag {
    }
}
