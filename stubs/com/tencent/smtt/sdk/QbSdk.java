// Stand-in for the X5 (TBS) web SDK's set-up entry: no X5 core is ever present, so pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }
}
