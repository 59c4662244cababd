package com.duowan.makefriends.common.protocol.nano;

/** The play center's wolf-kill game messages, as far as the app reads them. */
public final class XhPlayCenter {
    private XhPlayCenter() {
    }

    /** The room's running wolf-kill game. */
    public static final class GetWolfGameDataRes {
    }

    /** A wolf-kill game started. */
    public static final class StartWolfGameNotify {
    }

    /** A wolf-kill game ended. */
    public static final class EndWolfGameNotify {
    }
}
