// Stand-in for the Hiido statistics SDK: keeps what the app reports in `sent` and sends nothing.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.yy.hiidostatis.defs.controller.IpController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiidoSDK {

    private static final HiidoSDK INSTANCE = new HiidoSDK();

    /** Every report, as "name args", in the order it was made. */
    public final List<String> sent = new CopyOnWriteArrayList<>();

    private Options options = new Options();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setLogWriter(StatisLogWriter writer) {
    }

    public void appStartLaunchWithAppKey(Context context, String appKey, String appId, String from, OnStatisListener listener) {
        sent.add("appStart " + appKey + " " + from);
    }

    public String getHdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void getHdid(Context context, HdidReceiver receiver) {
        receiver.onHdidReceived(getHdid(context));
    }

    public String getDeviceId(Context context) {
        return "";
    }

    public String getMac(Context context) {
        return "02:00:00:00:00:00";
    }

    public void onResume(long uid, Activity activity) {
    }

    public void onPause(Activity activity, PageActionReportOption option) {
    }

    public void setUserAgreed(boolean agreed) {
        sent.add("userAgreed " + agreed);
    }

    public void appRun() {
        sent.add("appRun");
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        sent.add("timesEvent " + uid + " " + eventId);
    }

    public void reportCountEvent(long uid, String eventId, double value, String label) {
        sent.add("countEvent " + uid + " " + eventId + " " + value + " " + label);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        sent.add("statistic " + act + " " + content);
    }

    public void reportRegisterEvent(long uid, java.util.Map<String, String> params) {
        sent.add("registerEvent " + uid + " " + params);
    }

    public void reportLogin(long uid) {
        sent.add("login " + uid);
    }

    public void reportPushToken(String token) {
        sent.add("pushToken " + token);
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        sent.add("returnCode " + scode + " " + uri + " " + code);
    }

    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    public interface OaidInitListener {
        void onOaidInit(boolean success, String oaid, String error);
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME
    }

    public static class Options {
        public int behaviorSendThreshold = 10;
        public String testServer;
        public boolean waitGrant;
        public String bdCuid;
        public boolean useOaid;
        public boolean useNewHdid;
        public IpController.IpListener ipListener;

        public void setLogOn(boolean on) {
        }

        /**
         * The listener is dropped, so onOaidInit is never called here, unlike the Hiido SDK, which
         * calls it back once its OAID set-up has finished.
         */
        public void addOaidInitListener(OaidInitListener listener) {
        }

        public void setHiidoConfig(String config) {
        }
    }
}
