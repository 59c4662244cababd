// Stand-in for the crash-report SDK: keeps its settings and, once inited, runs the crash callbacks
// on an uncaught exception before handing it on; it uploads nothing.
package com.yy.sdk.crashreport;

import android.content.Context;

import com.yy.sdk.crashreport.anr.ANRDetector;

import java.util.List;
import java.util.Map;

public class CrashReport {
    public static CrashReportBuilder builder;
    public static Map<String, String> extInfo;
    public static ANRDetector.ANRListener anrListener;
    public static long anrTimeout;
    private static CrashCallback crashCallback;

    public interface CrashCallback {
        void crashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);

        void preCrashCallback(boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);

        void afterCrashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);
    }

    public static class CrashReportBuilder {

        public CrashReportBuilder setContext(Context c) { return this; }
        public CrashReportBuilder setAppId(String v) { return this; }
        public CrashReportBuilder setAppMarket(String v) { return this; }
        public CrashReportBuilder setGUid(String v) { return this; }
        public CrashReportBuilder setCrashUrl(String v) { return this; }
        public CrashReportBuilder setAnrUrl(String v) { return this; }
        public CrashReportBuilder setDauUrl(String v) { return this; }
        public CrashReportBuilder setFeedbackUrl(String v) { return this; }
        public CrashReportBuilder openHprof(boolean v) { return this; }
    }

    public static void init(CrashReportBuilder b) {
        builder = b;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            onCrash();
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /** Runs the crash callbacks as the SDK does for a Java crash. */
    public static void onCrash() {
        CrashCallback cb = crashCallback;
        if (cb != null) {
            String id = String.valueOf(System.currentTimeMillis());
            cb.preCrashCallback(false, null, null, null);
            cb.crashCallback(id, false, null, null, null);
            cb.afterCrashCallback(id, false, null, null, null);
        }
    }

    public static void setExtInfo(Map<String, String> info) { extInfo = info; }
    public static void startANRDetecting(Context context, long timeoutMs) { anrTimeout = timeoutMs; }
    public static void setANRUploadWithUserLog(boolean on) { }
    public static void setANRListener(ANRDetector.ANRListener l) { anrListener = l; }
    public static void setCrashCallback(CrashCallback cb) { crashCallback = cb; }
    public static void setUserLogList(List<String> list) { }

    public static void testNativeCrash() {
        throw new RuntimeException("test native crash");
    }

    public static void testJavaCrash() {
        throw new RuntimeException("test java crash");
    }
}
