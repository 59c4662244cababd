// Stand-in for the quick-login SDK's cached carrier configuration: holds the per-carrier app info
// that the SDK's config server would send; a run or test hands it in, and until then there is none.
package quicklogin.device;

import android.content.Context;
import android.content.SharedPreferences;

public class QuickLoginConfig {
    private final SharedPreferences prefs;

    private QuickLoginConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("quicklogin_config", Context.MODE_PRIVATE);
    }

    public static QuickLoginConfig getInstance(Context context) {
        return new QuickLoginConfig(context);
    }

    /** The China Telecom app info as the config server sent it, or null. */
    public String getCt1Info() {
        return prefs.getString("ct1", null);
    }

    /** Hands in the China Telecom app info as the config server would send it. */
    public void setCt1Info(String info) {
        prefs.edit().putString("ct1", info).apply();
    }
}
