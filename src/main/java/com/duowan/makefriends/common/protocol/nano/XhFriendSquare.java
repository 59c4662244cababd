package com.duowan.makefriends.common.protocol.nano;

/** Messages of the friend square service. */
public final class XhFriendSquare {
    private XhFriendSquare() {
    }

    /** A play tag shown on a play-with row. */
    public static final class PlayTag {
    }

    /** Asks which tabs the home's make-friend square shows. */
    public static final class GetMakeFriendTabReq {
        public boolean xhNewUser;

        public void setXhNewUser(boolean value) {
            xhNewUser = value;
        }
    }

    /** The home's tabs in order (tab types), their titles by tab type, and a status. */
    public static final class GetMakeFriendTabRes {
        public int[] tabList;
        public TextMapEntry[] textMap;
        public int status;

        public static final class TextMapEntry {
            public int key;
            public String value;
        }
    }
}
