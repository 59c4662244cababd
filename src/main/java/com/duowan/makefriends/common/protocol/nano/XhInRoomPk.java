package com.duowan.makefriends.common.protocol.nano;

/** The in-room team PK service's messages, as far as the app reads them. */
public final class XhInRoomPk {
    private XhInRoomPk() {
    }

    /** One user's score and team (1 or 2). */
    public static final class UserTeamScore {
        public long uid;
        public int team;
        public int score;
    }

    /** One team's score. */
    public static final class TeamScore {
        public int team;
        public int score;
    }

    /** One team's points in the PK info. */
    public static final class PkPoint {
        public int team;
        public int points;
    }

    /** The PK of the room: status 1 running; mode 2 smash, else common. */
    public static final class PkInfo {
        public int status;
        public int mode;
        public int leftSeconds;
        public String rankUrl = "";
        public String[] tips = new String[0];
        public PkPoint[] pkPoints = new PkPoint[0];
        public UserTeamScore[] userScore = new UserTeamScore[0];
    }

    /** A PK started. */
    public static final class StartPk {
        public int mode;
        public int leftSeconds;
        public String rankUrl = "";
        public String[] tips = new String[0];
    }

    /** The scores changed. */
    public static final class ScoreChange {
        public TeamScore[] teamScore = new TeamScore[0];
        public UserTeamScore[] userScore = new UserTeamScore[0];
    }

    /** Users changed seats during the PK. */
    public static final class UserSeatChange {
        public UserTeamScore[] userScore = new UserTeamScore[0];
    }
}
