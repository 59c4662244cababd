package app.log;

import android.util.Log;

/** Log of the risk-control parts, under one "Risk" tag prefix. */
public final class RiskLog {
    private RiskLog() {
    }

    public static void i(String tag, String msg) {
        Log.i("Risk-" + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d("Risk-" + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w("Risk-" + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e("Risk-" + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e("Risk-" + tag, msg, t);
    }
}
