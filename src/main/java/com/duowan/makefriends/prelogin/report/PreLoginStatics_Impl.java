/*
 * Lazily builds one PreLoginReport per instance using double-checked locking; the volatile field
 * lets later readers skip the lock once a report is published.
 */
package com.duowan.makefriends.prelogin.report;

import androidx.annotation.Keep;

import app.core.base.prelogin.data.PreLoginReportImpl;

@Keep
public class PreLoginStatics_Impl extends PreLoginStatics {
    private volatile PreLoginReport _preLoginReport;

    @Override
    public PreLoginReport getPreLoginReport() {
        if (_preLoginReport != null) {
            return _preLoginReport;
        }

        synchronized (this) {
            // Checked again under the lock so two racing callers create only one report.
            if (_preLoginReport == null) {
                _preLoginReport = new PreLoginReportImpl();
            }
            return _preLoginReport;
        }
    }
}
