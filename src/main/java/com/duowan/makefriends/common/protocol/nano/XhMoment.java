package com.duowan.makefriends.common.protocol.nano;

/** Messages of the moment protocol. */
public final class XhMoment {
    private XhMoment() {
    }

    /** A notice about a moment: a comment, reply or like on it. */
    public static final class MomentMessage {
        public long fromUid;
        public long momentId;
        public int momentType;
        public String momentContent = "";
        public long messageId;
        public long timestamp;
        public boolean isReplay;
        public long commentId;
        public long parentCommentId;
        public boolean needPay;
        public long momentUid;
    }
}
