// Stand-in for the ad SDK's listener of an ad request: the ad's fields by name, or why none came.
package ad.sdk;

import java.util.Map;

public interface AdListener {
    void onLoaded(Map<String, String> ad);

    void onFailed(int code, String reason);
}
