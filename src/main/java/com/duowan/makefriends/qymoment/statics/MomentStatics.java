/*
 * Holds one MomentReport, built by HomeStatis.reportOf. Callers reach it through
 * getInstance().getMomentReport() and call its methods to report moment-delete clicks and
 * confirmations.
 */
package com.duowan.makefriends.qymoment.statics;

import com.duowan.makefriends.home.statis.HomeStatis;

/** Moment statistics: each report call is logged as an event. */
public final class MomentStatics {
    private static final MomentStatics INSTANCE = new MomentStatics();

    /**
     * Built once with the singleton, so every call returns the same report.
     */
    private final MomentReport momentReport = HomeStatis.reportOf(MomentReport.class);

    public static MomentStatics getInstance() {
        return INSTANCE;
    }

    public MomentReport getMomentReport() {
        return momentReport;
    }

    public interface MomentReport {
        void momentLongDeleteClick(int momentType);

        void momentDeleteConfirm(int commentCount);
    }
}
