// Stand-in for the quick-login SDK's config parser: reads a carrier's app info from its JSON.
package quicklogin.device;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.auth.entity.AppInfo2;

public class ResponseParser {

    /** The appId and appKey of {"appId":…,"appKey":…}; null when the text is missing or not that. */
    public static AppInfo2 parseAppInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new AppInfo2(o.getString("appId"), o.getString("appKey"));
        } catch (JSONException e) {
            return null;
        }
    }
}
