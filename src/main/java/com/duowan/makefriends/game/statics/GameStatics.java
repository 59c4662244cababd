package com.duowan.makefriends.game.statics;

import com.duowan.makefriends.home.statis.HomeStatis;

/** Room game statistics: each report call is logged as an event named after the method. */
public final class GameStatics {

    private static final GameStatics INSTANCE = new GameStatics();

    private final GameReport gameReport = HomeStatis.reportOf(GameReport.class);

    public static GameStatics instance() {
        return INSTANCE;
    }

    public GameReport getGameReport() {
        return gameReport;
    }

    public interface GameReport {
        void reportGameMyTurnClick(long hostUid, long roomId, String roundId);
    }
}
