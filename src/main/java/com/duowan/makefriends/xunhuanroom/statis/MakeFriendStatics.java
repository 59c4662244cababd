package com.duowan.makefriends.xunhuanroom.statis;

import com.duowan.makefriends.home.statis.HomeStatis;

/** Make-friend statistics: each report call is logged as an event named after the method. */
public final class MakeFriendStatics {

    private static final MakeFriendStatics INSTANCE = new MakeFriendStatics();

    private final MakeFriendReport makeFriendReport = HomeStatis.reportOf(MakeFriendReport.class);

    public static MakeFriendStatics getInstance() {
        return INSTANCE;
    }

    public MakeFriendReport getMakeFriendReport() {
        return makeFriendReport;
    }

    public interface MakeFriendReport {
        void reportIllegal(long uid, String reportType);
    }
}
