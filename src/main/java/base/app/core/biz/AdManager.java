package base.app.core.biz;

import android.view.View;

import app.feedback.callback.ResultCallback;
import base.log.Logger;

/**
 * The home page's ads. Stands in for the ad SDK, which no build here has: no ad is ever offered,
 * so each request is answered as failed at once, and a click is only logged.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Would hand [link, closeTab, isRecharge] to callback. */
    public void requestAdConfig(ResultCallback callback) {
        callback.deliver(false, null);
    }

    /** Would hand [linkUrl, iconUrl, adSign, cornerEnable] to callback. */
    public void requestAdIcon(ResultCallback callback) {
        callback.deliver(false, null);
    }

    public void reportClick(View view) {
        Logger.info("AdManager", "ad click");
    }
}
