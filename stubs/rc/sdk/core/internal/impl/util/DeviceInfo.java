// Stand-in for the risk-control SDK's device description sent with a verification: the platform's
// device fields as JSON.
package rc.sdk.core.internal.impl.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String get(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", "android " + Build.VERSION.RELEASE);
            json.put("package", context.getPackageName());
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
