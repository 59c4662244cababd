package app.dns;

import com.yy.gslbsdk.statistic.StatisticMgr;

import java.util.Map;

import base.log.Logger;

/** Logs the statistics the GSLB HTTP-DNS service reports. */
public class DnsReporter implements StatisticMgr.IGslbStatistic {
    @Override
    public void onStatistic(Map<String, String> stats) {
        Logger.info("Gslb", "statistic:%s", stats);
    }
}
