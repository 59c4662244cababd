package shared.core.lib.statistics.report;

import com.duowan.makefriends.personaldata.statistics.Bs2Report;

/** The bs2 report that Bs2ReportStatics_Impl hands out. */
public class DefaultBs2Report implements Bs2Report {
}
