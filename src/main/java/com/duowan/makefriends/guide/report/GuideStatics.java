package com.duowan.makefriends.guide.report;

import com.duowan.makefriends.home.statis.HomeStatis;

/** Start-up guide statistics. */
public final class GuideStatics {

    private static final GuideStatics INSTANCE = new GuideStatics();

    private final GuideReport report = HomeStatis.reportOf(GuideReport.class);

    public static GuideStatics getInstance() {
        return INSTANCE;
    }

    public GuideReport getReport() {
        return report;
    }

    public interface GuideReport {
        /** type "1" is the login path, "2" the main-page path; time in milliseconds. */
        void reportLoadingConsumeTime(String type, String time);
    }
}
