/*
 * Logs the active connection on each system connectivity broadcast between start and stop. It also
 * maps the SIM operator code to a carrier number; the static methods treat a null context as no
 * network or an unknown carrier.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import base.log.Logger;

/** Follows the device's connectivity for the SDK, and tells its carrier. */
public class NetworkUtil {
    private final Context context;
    /**
     * The receiver hands refresh the broadcast's own context, not the stored one.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(context);
        }
    };

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the overload with flags is used, marking the receiver not exported so other
        // apps cannot send to it, while system connectivity broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Call only after start: unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void stop() {
        context.unregisterReceiver(receiver);
    }

    /** Logs the current connection, as the SDK asks after a change. */
    public static void refresh(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        Logger.info("YYSDK", "network " + (info != null && info.isConnected() ? info.getTypeName() : "none"));
    }

    /** The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or unknown. */
    public static int getIspType(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        // Codes are matched as exact strings: "46002" returns 1, and any code not listed returns
        // 0.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
