// Stand-in for the crash SDK's ANR detector: only its listener type.
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

public class ANRDetector {
    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
