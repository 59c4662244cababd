package app.core.base.prelogin.data;

import com.duowan.makefriends.prelogin.report.PreLoginReport;

/** The pre-login statistics report. */
public class PreLoginReportImpl implements PreLoginReport {
}
