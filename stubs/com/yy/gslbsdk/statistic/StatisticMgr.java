// Stand-in for the GSLB HTTP-DNS SDK's statistics hook.
package com.yy.gslbsdk.statistic;

import java.util.Map;

public class StatisticMgr {
    public interface IGslbStatistic {
        void onStatistic(Map<String, String> stats);
    }
}
