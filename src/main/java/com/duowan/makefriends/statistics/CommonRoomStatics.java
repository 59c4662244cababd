/*
 * Holds one process-wide report object for room events, built once from the CommonRoomReport
 * interface. Callers reach it through getInstance().getCommonRoomReport() and call one report
 * method per event, passing that event's ids.
 */
package com.duowan.makefriends.statistics;

import com.duowan.makefriends.home.statis.HomeStatis;

/** In-room statistics: each report call is logged as an event named after the method. */
public final class CommonRoomStatics {

    /**
     * Created eagerly when the class loads, so the first getInstance never has to build it.
     */
    private static final CommonRoomStatics INSTANCE = new CommonRoomStatics();

    /**
     * Built once and reused, so every report call goes through the same object.
     */
    private final CommonRoomReport commonRoomReport = HomeStatis.reportOf(CommonRoomReport.class);

    public static CommonRoomStatics getInstance() {
        return INSTANCE;
    }

    public CommonRoomReport getCommonRoomReport() {
        return commonRoomReport;
    }

    public interface CommonRoomReport {
        void reportXhRoomReport(long uid, int type);

        void reportSendFlower(long uid, String type, int source, long roomId, String extra);

        void reportAuctionEndGame(long ownerUid, long channelId, long auctionId);

        void reportAuctionEnd(long ownerUid, long channelId, long auctionId);

        void reportAuctionAddTime(long ownerUid, long channelId, long auctionId);

        void reportSelectUp(long ownerUid, long roomId, long roleRoomId, long uid);

        void reportSelectDown(long ownerUid, long roomId, long roleRoomId, long uid);
    }
}
