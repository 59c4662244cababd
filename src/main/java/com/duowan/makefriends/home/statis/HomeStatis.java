package com.duowan.makefriends.home.statis;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import base.log.Logger;

/** Home-page statistics: each report call is an event named after the method, with its values. */
public final class HomeStatis {

    private static final HomeStatis INSTANCE = new HomeStatis();

    private final HomeReport homeReport = reportOf(HomeReport.class);
    private final RecentVisitorReport recentVisitorReport = reportOf(RecentVisitorReport.class);

    public static HomeStatis getInstance() {
        return INSTANCE;
    }

    public HomeReport getHomeReport() {
        return homeReport;
    }

    public RecentVisitorReport getRecentVisitorReport() {
        return recentVisitorReport;
    }

    /** Recent-visitor statistics. */
    public interface RecentVisitorReport {
        /** The recent-visitor entry tapped, with where it was shown (3 the session list). */
        void reportVisitorEntranceClick(int from);
    }

    /** A report interface whose calls are logged as statistics events. */
    @SuppressWarnings("unchecked")
    public static <T> T reportOf(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            Logger.info("Statis", "%s.%s %s", type.getSimpleName(), method.getName(), Arrays.toString(args));
            return null;
        });
    }

    public interface HomeReport {
        void reportRecommendRefresh(int from);

        void reportOpenPageShow(String imgUrl);

        void reportOpenPageClick(String url, long roomId);

        void ownCenterChoose(int id);

        void reportMyRoomClick(int from);

        void highValueEntanceClick(int from);

        void storeCllick(int from);

        void myOrderClick(int role);

        void nomalInviteClick(int from);

        void reportPpRecrShow(int from, int type);

        void reportConfDel(int from, int count);

        void reportUserRoomClick(long uid);

        void reportSingleMesClick(int from, long uid);

        void reportMark(long uid);

        void reportUnMark(long uid);

        void reportmMultiMesClick(int from);

        void first_page_view(int source, int count);

        void reportLiveCLick(int from);

        /** A home page shown, with where it was opened from (PageView). */
        void report(int source);

        /** A row of the follow list tapped: the followed user, and 1 for a user in a room. */
        void reportFollowListClick(long uid, int type);

        /** The paid boss-recommend entry tapped, with where it was shown (1 the session list). */
        void reportPayRecomendClickp(int from);

        /** A link message from the assistant account opened. */
        void reportActAidDetail();

        /** A home top tab chosen: 1 nearby, 2 broadcast, 3 play-with, 4 party. */
        void friendsPageClick(int tab);
    }
}
