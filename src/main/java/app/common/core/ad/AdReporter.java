package app.common.core.ad;

import base.log.Logger;

/** Reports splash-ad events to the ad statistics. */
public final class AdReporter {

    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void report(int event) {
        Logger.info("AdReporter", "ad event %d", event);
    }
}
