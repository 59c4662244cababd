// Stand-in for the GSLB HTTP-DNS SDK: it resolves nothing, so callers fall back to the system resolver.
package com.yy.gslbsdk;

import android.content.Context;

import com.yy.gslbsdk.statistic.StatisticMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsService {

    private static HttpDnsService instance;

    /** The service set up by the app, or null before that. */
    public static HttpDnsService 彫() {
        return instance;
    }

    /** Sets the service up for an app (id, statistics reporter, device id); it becomes 彫(). */
    public static HttpDnsService 撙(Context context, String appId, StatisticMgr.IGslbStatistic reporter, String hdid) {
        instance = new HttpDnsService();
        return instance;
    }

    /** A switch set before 撙; this stand-in has nothing it changes. */
    public static void 䖚(boolean enable) {
    }

    /** The app's channel. */
    public void 䜖(String channel) {
    }

    /** A switch; this stand-in has nothing it changes. */
    public void 且(boolean enable) {
    }

    public void 䭆(GslbEvent.GslbEventListener listener) {
    }

    /** How long an answer is kept, in seconds. */
    public void 宅(int seconds) {
    }

    /** Whether the app is in the background. */
    public void 揱(boolean background) {
    }

    public void 䦣(StatisticMgr.IGslbStatistic statistic) {
    }

    /** Hosts to resolve ahead of use; recorded, as this stand-in resolves nothing. */
    public final List<String> preResolved = new CopyOnWriteArrayList<>();

    public void 庵(ArrayList<String> hosts, long timeoutMs) {
        preResolved.addAll(hosts);
    }

    /** The HTTP-DNS answer for a host; null, as this stand-in has none. */
    public LookupResult 婍(String host) {
        return null;
    }

    public static class LookupResult {
        public String[] 崌;
    }
}
