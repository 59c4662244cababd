/*
 * Lazily builds one shared default report object on first request, using double-checked locking on
 * a volatile field, and returns that same instance on later calls.
 */
package com.duowan.makefriends.personaldata.statistics;

import androidx.annotation.Keep;

@Keep
public class Bs2ReportStatics_Impl extends Bs2ReportStatics {
  private volatile Bs2Report _bs2Report;

  @Override
  public Bs2Report getBs2ReportReport() {
    if (_bs2Report != null) {
      return _bs2Report;
    } else {
      synchronized(this) {
        if(_bs2Report == null) {
          _bs2Report = new shared.core.lib.statistics.report.DefaultBs2Report();
        }
        return _bs2Report;
      }
    }
  }
}
