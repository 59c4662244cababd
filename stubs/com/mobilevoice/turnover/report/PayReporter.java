// Stand-in for the turnover SDK's billing reporter: logs each report.
package com.mobilevoice.turnover.report;

import android.util.Log;

public class PayReporter {
    private static void report(String event, Object... args) {
        Log.i("PayReporter", event + " " + java.util.Arrays.toString(args));
    }

    public void actSdkConfigRequestBegin(long uid, String key) {
        report("configBegin", uid, key);
    }

    public void actSdkConfigRequestResult(long uid, String key, int code, String result) {
        report("configResult", uid, key, code, result);
    }

    public void actCreateOrderClick(long uid, String key, String orderId, String channel, String source, String configId) {
        report("orderClick", uid, key, orderId, channel, source, configId);
    }

    public void actOrderResult(long uid, String key, String orderId, String result) {
        report("orderResult", uid, key, orderId, result);
    }
}
