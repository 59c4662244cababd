// Stand-in for the share SDK's third-party authorization: no platform app is present in this
// build, so each authorization is refused (on the main thread, as the SDK answers).
package tv.athena.share.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ThirdAuth {
    /** The code of a refusal because the platform's app is not installed. */
    public static final int NOT_INSTALLED = -1;

    private ThirdAuth() {
    }

    public static void init(Context context) {
    }

    public static void authorize(Activity activity, String platform, ThirdAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFail(NOT_INSTALLED, platform + " is not installed"));
    }
}
