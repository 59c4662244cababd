/*
 * Asks the ad SDK for two named ads and turns each loaded ad's string map into an Object array,
 * handed to the ResultCallback with success true. A failed load is logged and delivered as false
 * with null. The one shared instance comes from getInstance.
 */
package base.app.core.biz;

import android.view.View;

import java.util.Map;

import ad.sdk.AdListener;
import ad.sdk.AdService;
import app.feedback.callback.ResultCallback;
import base.log.Logger;

/** The home page's ads, asked of the ad SDK: a popup ad ("config") and a corner icon ("icon"). */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Hands [link, closeTab, isRecharge] to callback. */
    public void requestAdConfig(ResultCallback callback) {
        // Booleans come from Boolean.parseBoolean, so a missing value or anything but "true" (case
        // ignored) reads as false.
        AdService.request("config", listener(callback, ad -> new Object[]{text(ad, "link"),
                Boolean.parseBoolean(ad.get("closeTab")), Boolean.parseBoolean(ad.get("isRecharge"))}));
    }

    /** Hands [linkUrl, iconUrl, adSign, cornerEnable] to callback. */
    public void requestAdIcon(ResultCallback callback) {
        AdService.request("icon", listener(callback, ad -> new Object[]{text(ad, "linkUrl"), text(ad, "iconUrl"),
                Boolean.parseBoolean(ad.get("adSign")), Boolean.parseBoolean(ad.get("cornerEnable"))}));
    }

    /**
     * The view is not read; every click is reported against the "icon" ad.
     */
    public void reportClick(View view) {
        Logger.info("AdManager", "ad click");
        AdService.reportClick("icon");
    }

    private interface Fields {
        Object[] of(Map<String, String> ad);
    }

    /**
     * A missing text field becomes "" rather than null, so the callback's strings are never null.
     */
    private static String text(Map<String, String> ad, String key) {
        String value = ad.get(key);
        return value == null ? "" : value;
    }

    private static AdListener listener(ResultCallback callback, Fields fields) {
        return new AdListener() {
            @Override
            public void onLoaded(Map<String, String> ad) {
                callback.deliver(true, fields.of(ad));
            }

            @Override
            public void onFailed(int code, String reason) {
                Logger.info("AdManager", "no ad: %d %s", code, reason);
                callback.deliver(false, null);
            }
        };
    }
}
