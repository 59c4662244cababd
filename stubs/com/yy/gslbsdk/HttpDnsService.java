// Stand-in for the GSLB HTTP-DNS SDK: it answers only the hosts a run or test hands it addresses
// for, so other hosts fall back to the system resolver.
package com.yy.gslbsdk;

import android.content.Context;

import com.yy.gslbsdk.statistic.StatisticMgr;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {

    private static HttpDnsService instance;

    public static HttpDnsService 彫() {
        return instance;
    }

    public static HttpDnsService 撙(Context context, String appId, StatisticMgr.IGslbStatistic reporter, String hdid) {
        instance = new HttpDnsService();
        return instance;
    }

    public static void 䖚(boolean enable) {
    }

    public void 䜖(String channel) {
    }

    public void 且(boolean enable) {
    }

    public void 䭆(GslbEvent.GslbEventListener listener) {
    }

    public void 宅(int seconds) {
    }

    public void 揱(boolean background) {
    }

    public void 䦣(StatisticMgr.IGslbStatistic statistic) {
    }

    public void 庵(ArrayList<String> hosts, long timeoutMs) {
    }

    /** The addresses a run or test hands in as the HTTP-DNS server's answer, by host. */
    public final Map<String, String[]> answers = new ConcurrentHashMap<>();

    public LookupResult 婍(String host) {
        String[] ips = answers.get(host);
        if (ips == null) {
            return null;
        }
        LookupResult result = new LookupResult();
        result.崌 = ips;
        return result;
    }

    public static class LookupResult {
        public String[] 崌;
    }
}
