// Stand-in for the ad SDK's service: there is no ad server in this build, so every ad request
// fails (on the main thread, as the SDK answers) and a click is reported to nobody.
package ad.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AdService {
    /** The code of a request that found no ad. */
    public static final int NO_AD = -1;

    private AdService() {
    }

    public static void request(String slot, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(NO_AD, "no ad for " + slot));
    }

    public static void reportClick(String slot) {
    }
}
