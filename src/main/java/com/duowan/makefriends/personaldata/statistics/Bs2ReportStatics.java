package com.duowan.makefriends.personaldata.statistics;

/** Statistics factory for the personal-data bs2 report; Bs2ReportStatics_Impl creates it lazily. */
public abstract class Bs2ReportStatics {

    public abstract Bs2Report getBs2ReportReport();
}
