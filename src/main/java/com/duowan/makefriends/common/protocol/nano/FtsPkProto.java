package com.duowan.makefriends.common.protocol.nano;

/** The PK service's messages, as far as the app reads them. */
public final class FtsPkProto {
    private FtsPkProto() {
    }

    /** A user as the PK service sends it. */
    public static final class UserInfo {
        public String portrait;
        /** TSex's number. */
        public int sex;
    }
}
